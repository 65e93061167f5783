/*
 * Error consumer for the update pipeline in download. It reports the failure with a code chosen
 * from the exception message, then still passes the caller's success callback the game's cache
 * directory, so the previously installed version is used.
 */
package com.melratec.game.main.game.resmanager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.crash.MyCrashHandler;
import com.melratec.game.main.event.GameDownloadReport;
import com.melratec.game.main.page.main.adapter.bean.GameBean;

final class DownloadErrorHandler implements io.reactivex.functions.Consumer<Object> {
    private final GameResourceManager manager;
    private final GameBean bean;
    private final io.reactivex.functions.Consumer callback;

    @Override
    public final void accept(Object p1) throws Exception {
        GameResourceManager manager = this.manager;
        GameBean bean = this.bean;
        io.reactivex.functions.Consumer callback = this.callback;
        Throwable error = (Throwable) p1;
        // String.valueOf turns a null message into "null", so the switch never throws and such
        // errors take the default branch.
        switch (String.valueOf(error.getMessage())) {
            // The case strings must stay identical to the messages thrown by CocosZipVerifier, or
            // these failures fall through to the generic code.
            case "Game zip file is empty":
                new GameDownloadReport(false, bean.getTitle(),
                                "10006").report();
                break;
            case "Game file md5 error ":
                new GameDownloadReport(false, bean.getTitle(),
                                "10005").report();
                break;
            // Only unexpected failures, such as unzip or copy errors, also go to the crash
            // handler; verification failures are only reported.
            default:
                new GameDownloadReport(false, bean.getTitle(),
                                "10004").report();
                MyCrashHandler
                                .getInstance()
                                .reportException(error,
                                                "Extract Failed");
                break;
        }
        // falls back to the previously cached game files
        callback.accept(manager.getCacheFile(bean));
        // The stack trace is printed after the fallback callback has run; an exception from the
        // callback skips it.
        ThrowableExtension.printStackTrace(error);
    }

    DownloadErrorHandler(GameResourceManager manager, GameBean bean, io.reactivex.functions.Consumer callback) {
        this.manager = manager;
        this.bean = bean;
        this.callback = callback;
    }
}

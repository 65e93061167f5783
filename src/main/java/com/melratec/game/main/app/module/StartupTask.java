/*
 * Calls GameModule.reportFcmToken when run. If that throws, it prints the stack trace, initializes
 * FirebaseApp with the application instance and reports once more. A second failure is printed and
 * swallowed, so no Exception leaves run.
 */
package com.melratec.game.main.app.module;

import com.melratec.game.main.app.MelraTecApplication;

final class StartupTask implements Runnable {
    private final GameModule navigator;
    
    @Override
    public final void run() {
        try {
            GameModule.reportFcmToken();
        } catch (Exception ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
            // retry once after passing the application to FirebaseApp.initializeApp
            try {
                com.google.firebase.FirebaseApp.initializeApp(MelraTecApplication.getInstance());
                GameModule.reportFcmToken();
            } catch (Exception retryEx) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(retryEx);
            }
        }
    }
    
    StartupTask(GameModule navigatorarg) {
        this.navigator = navigatorarg;
    }
}

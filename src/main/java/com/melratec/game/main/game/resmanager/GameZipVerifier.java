/*
 * Checks the zip on the fresh-install path. A missing file or an MD5 different from getResMd5
 * throws, with messages that the error switch in download matches exactly to choose report codes.
 */
package com.melratec.game.main.game.resmanager;

import com.alterel.security.util.Md5Utils;
import com.melratec.game.main.page.main.adapter.bean.GameBean;

import java.io.File;

final class GameZipVerifier implements io.reactivex.functions.Consumer<Object> {
    private final GameResourceManager manager;

    @Override
    public final void accept(Object p1) throws Exception {
        GameBean bean = (GameBean) p1;
        File gameFile = new File(bean.getDownloadPath());
        if (!gameFile.exists()) throw new Exception("Game zip file is empty");
        // A null expected MD5 never equals the computed one, so it is treated as a mismatch.
        if (!Md5Utils.md5OfFile(gameFile).equals(bean.getResMd5()))
            throw new Exception("Game file md5 error ");
    }

    GameZipVerifier(GameResourceManager manager) {
        this.manager = manager;
    }
}

/*
 * Checks a downloaded game zip before the update path stages or extracts anything. It throws if
 * the download path is missing or if the file's MD5 differs from getResMd5. DownloadErrorHandler
 * matches these exact messages, including the trailing space, to pick report codes.
 */
package com.melratec.game.main.game.resmanager;

import com.alterel.security.util.Md5Utils;
import com.melratec.game.main.page.main.adapter.bean.GameBean;

import java.io.File;

final class CocosZipVerifier implements io.reactivex.functions.Consumer<Object> {
    private final GameResourceManager manager;

    @Override
    public final void accept(Object p1) throws Exception {
        GameBean bean = (GameBean) p1;
        File gameFile = new File(bean.getDownloadPath());
        if (!gameFile.exists()) throw new Exception("Game zip file is empty");

        String md5 = Md5Utils.md5OfFile(gameFile);
        // A null expected MD5 never equals the computed one, so it counts as a mismatch.
        if (!md5.equals(bean.getResMd5())) {
            throw new Exception("Game file md5 error ");
        }
    }

    CocosZipVerifier(GameResourceManager manager) {
        this.manager = manager;
    }
}

/*
 * Resolves per-game directories under the app's internal files dir: game/cocos/<gameid> for
 * extracted games and game/cocos/tmp/<gameid> for the staging copy used during updates. The cache
 * root is created in the constructor, and the tmp root is created on each getTmpPath call if it is
 * missing.
 */
package com.melratec.game.main.game.resmanager;

import app.core.AppComponents;

import com.melratec.game.main.page.main.adapter.bean.GameBean;

import java.io.File;

public final class GameCachePaths {
    public File cacheDir;
    private File tmpDir;

    public GameCachePaths() {
        cacheDir = new File(AppComponents.getInstance().context.getFilesDir().getPath(),
                        "game/cocos");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        tmpDir = new File(AppComponents.getInstance().context.getFilesDir().getPath(),
                        "game/cocos/tmp");
    }

    final String getCachePath(GameBean bean) {
        // Example: gameid 42 gives <filesDir>/game/cocos/42; the directory itself is not created
        // here.
        final String fileName = String.valueOf(bean.getGameid());
        File file = new File(cacheDir, fileName);
        return file.toString();
    }

    final String getTmpPath(GameBean bean) {
        // The check runs on every call because CacheFileDeleter and other cleanup can remove the
        // tmp tree.
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        final String fileName = String.valueOf(bean.getGameid());
        File file = new File(tmpDir, fileName);
        return file.toString();
    }
}

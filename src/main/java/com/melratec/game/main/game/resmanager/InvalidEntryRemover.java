/*
 * Cleanup run on errors in the fresh-install chain. It uses the bean captured at construction and
 * ignores the throwable. It acts only when that bean fails isValidBean: it removes the metadata
 * entry, rewrites the meta file under the manager's lock, and deletes the game's cache directory.
 */
package com.melratec.game.main.game.resmanager;

import com.melratec.game.main.page.main.adapter.bean.GameBean;

import java.io.File;

final class InvalidEntryRemover implements io.reactivex.functions.Consumer<Object> {
    private final GameResourceManager manager;
    private final GameBean bean;

    @Override
    public final void accept(Object p1) {
        GameResourceManager manager = this.manager;
        GameBean bean = this.bean;
        // For a bean that passes validation, neither the metadata nor the extracted files are
        // removed here.
        if (!GameResourceManager.isValidBean(bean)) {
            synchronized (manager) {
                manager.metaMap.remove(String.valueOf(bean.getGameid()));
                manager.writeMetaToFile(manager.metaMap);
            }
            File gameFile = manager.getCacheFile(bean);
            if (gameFile.exists()) {
                deleteRecursively(gameFile);
            }
        }
    }

    /**
     * Depth-first, so children are gone before their parent is deleted; File.delete does not
     * remove a directory that still has contents. listFiles returns null for a plain file, which
     * ends the recursion.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    InvalidEntryRemover(GameResourceManager manager, GameBean bean) {
        this.manager = manager;
        this.bean = bean;
    }
}

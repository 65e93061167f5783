/*
 * Restores a game's cache directory from its staged tmp copy. The bean is fixed at construction
 * and the argument is ignored, so it can run as a doOnError action, which receives a Throwable.
 */
package com.melratec.game.main.game.resmanager;

import com.melratec.game.app.util.FileUtils;
import com.melratec.game.main.page.main.adapter.bean.GameBean;

import java.io.File;

final class CacheFileMover implements io.reactivex.functions.Consumer<Object> {
    private final GameResourceManager manager;
    private final GameBean bean;

    @Override
    public final void accept(Object p1) {
        GameResourceManager manager = this.manager;
        GameBean bean = this.bean;
        File tmpPath = new File(manager.cacheStore.getTmpPath(bean));
        File cachePath = new File(manager.cacheStore.getCachePath(bean));
        // The cache directory is cleared first so files from a half-finished unzip do not mix with
        // the restored copy.
        FileUtils.deleteRecursively(cachePath);
        FileUtils.copyRecursively(tmpPath, cachePath);
    }

    CacheFileMover(GameResourceManager manager, GameBean bean) {
        this.manager = manager;
        this.bean = bean;
    }
}

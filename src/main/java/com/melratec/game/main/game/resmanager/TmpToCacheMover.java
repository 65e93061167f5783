/*
 * Moves a game's current install aside before an update by copying its cache directory into tmp
 * and then deleting the cache directory, so unzip writes into an empty location. CacheFileMover
 * reverses this on error, and CacheFileDeleter clears tmp after success.
 */
package com.melratec.game.main.game.resmanager;

import com.melratec.game.app.util.FileUtils;
import com.melratec.game.main.page.main.adapter.bean.GameBean;

import java.io.File;

final class TmpToCacheMover implements io.reactivex.functions.Consumer<Object> {
    private final GameResourceManager manager;

    @Override
    public final void accept(Object p1) {
        GameResourceManager manager = this.manager;
        GameBean bean = (GameBean) p1;
        File tmpPath = new File(manager.cacheStore.getTmpPath(bean));
        File cachePath = new File(manager.cacheStore.getCachePath(bean));
        FileUtils.copyRecursively(cachePath, tmpPath);
        FileUtils.deleteRecursively(cachePath);
    }

    TmpToCacheMover(GameResourceManager manager) {
        this.manager = manager;
    }
}

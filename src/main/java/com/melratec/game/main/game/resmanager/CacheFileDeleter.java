/*
 * RxJava consumer that deletes a game's staging directory under game/cocos/tmp once extraction
 * succeeds. The cast requires each emitted item to be a GameBean.
 */
package com.melratec.game.main.game.resmanager;

import com.melratec.game.app.util.FileUtils;
import com.melratec.game.main.page.main.adapter.bean.GameBean;

import java.io.File;

final class CacheFileDeleter implements io.reactivex.functions.Consumer<Object> {
    private final GameResourceManager manager;

    @Override
    public final void accept(Object p1) {
        GameResourceManager manager = this.manager;
        GameBean bean = (GameBean) p1;
        // getTmpPath recreates the tmp root if it is missing before the per-game directory is
        // removed.
        FileUtils.deleteRecursively(new File(manager.cacheStore.getTmpPath(bean)));
    }

    CacheFileDeleter(GameResourceManager manager) {
        this.manager = manager;
    }
}

/*
 * Process-wide cache mapping game id strings to their ad settings, rebuilt from the stored JSON by
 * refresh.
 */
package com.melratec.game.ad.data;

import com.c.debug.Logger;
import com.melratec.game.ad.data.bean.GameAdBean;
import com.melratec.game.ad.data.bean.GameAdResultBean;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

/**
 * 游戏广告的缓存信息
 */
public final class GameAdCache {

    private GameAdCache() {}

    /**
     * <GameId, GameAdBean>
     */
    public HashMap<String, GameAdBean> gameAds = null;

    /**
     * gameAds stays null until a refresh delivers data; empty stored content or a result without
     * data leaves the previous map untouched.
     */
    public final void refresh() {
        GameAdManager.getCachedAdConfig()
                .subscribe(new Consumer<GameAdResultBean>() {
                    @Override
                    public void accept(GameAdResultBean resultBean) {
                        if (null == resultBean || null == resultBean.data) {
                            return;
                        }
                        if (null == GameAdCache.this.gameAds) {
                            GameAdCache.this.gameAds = new HashMap<>();
                        }
                        // Cleared before refilling so games dropped from the new config disappear,
                        // while the same map object is reused.
                        GameAdCache.this.gameAds.clear();
                        for (GameAdBean gameAdBean : resultBean.data.game_ids) {
                            String key = String.valueOf(gameAdBean.game_id);
                            // With duplicate game_id entries the first one wins; for example two
                            // beans with id 7 leave only the first under key "7".
                            if (!GameAdCache.this.gameAds.containsKey(key)) {
                                GameAdCache.this.gameAds.put(key, gameAdBean);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.getMessage();
                        Logger.logInfo();
                    }
                });
    }

    /**
     * The single instance is created when this holder class is first used, not when GameAdCache
     * itself loads.
     */
    public static final class GameAdCacheHolder {

        /**
         * 单例对象
         */
        private static GameAdCache instance = new GameAdCache();

        public static GameAdCache getInstance() {
            return GameAdCacheHolder.instance;
        }
    }
}

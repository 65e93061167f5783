/*
 * Saves a downloaded ad config body and its source URL to preferences, then posts a cache rebuild
 * to the main thread.
 */
package com.melratec.game.ad.data;

import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.sp.GlobalPref;

import io.reactivex.functions.Consumer;

/**
 * 游戏广告数据写入本地配置
 */
final class GameAdSaveCallback implements Consumer<String> {

    final String downloadUrl;

    GameAdSaveCallback(String url) {
        downloadUrl = url;
    }

    @Override
    public void accept(String s) {
        GlobalPref.getInstance(2).writeValue("game_ads_content", s);
        GlobalPref.getInstance(2).writeValue("game_ads_dl_url", downloadUrl);
        // Posted rather than run here because accept runs on an IO thread, and GameAdCache.refresh
        // subscribes on the main thread.
        MelraTecApplication.getInstance().mainHandler.post(new AdRefreshRunnable());
    }
}

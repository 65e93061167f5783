package com.melratec.game.ad.data;

import android.text.TextUtils;

import com.alterel.security.util.NetworkUtils;
import com.c.debug.Logger;
import com.melratec.game.ad.data.bean.GameAdResultBean;
import com.melratec.game.ad.data.fetch.AdDataFetcher;
import com.melratec.game.cubeconfig.CubeCfgDataWrapper;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.net.ssl.JsonParser;

import d.a.d.d_2;
import d.a.d.e_2;
import d.a.d.g_2;
import d.a.h_2;
import d.a.i_2;

/**
 * 广告数据管理器
 */
public class GameAdManager {

    public static final String TAG = "a";

    /**
     * 后台刷新广告配置
     */
    public static void refreshAdConfig() {
        d.a.g_2.a(new i_2<String>() {
            @Override
            public void a(h_2<String> e) {
                // The download URL comes from the cube config key "melratec_game_ads"; the empty
                // default means none is configured.
                String dlUrl = CubeCfgDataWrapper.getString("melratec_game_ads", "com.melratec.game.music.pianotiles", "");
                e.a(dlUrl);
                e.n_();
            }
        })
                .a(new g_2() {
                    @Override
                    public boolean a(Object o) {
                        String s = (String) o;
                        // The fetch is skipped when offline, when the URL is empty, or when the
                        // URL matches the last saved one and cached content exists.
                        if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                            Logger.logInfo();
                            return false;
                        }
                        if (TextUtils.isEmpty(s)) {
                            Logger.logInfo();
                            return false;
                        }
                        String lastDlUrl = GlobalPref.getInstance(2).getString2("game_ads_dl_url", "");
                        // A new URL always fetches again. An unchanged URL fetches again only
                        // while the stored content is empty.
                        if (s.equals(lastDlUrl) && !TextUtils.isEmpty(GlobalPref.getInstance(2).getAdsContent())) {
                            // 地址未变且本地已有缓存时不再拉取
                            Logger.logInfo();
                            return false;
                        }
                        return true;
                    }
                })
                .b(d.a.h.a_2.b()).a(d.a.a.b.a_2.a())
                .a(new d_2<String>() {
                    @Override
                    public void a(String url) {
                        // The URL is stored by GameAdSaveCallback only after the content is saved.
                        // A failed fetch therefore keeps the old URL and is retried on the next
                        // refresh.
                        GameAdManagerHolder.instance.fetch(url)
                                .b(d.a.a.b.a_2.a())
                                .a(d.a.h.a_2.b())
                                .a(new GameAdSaveCallback(url), new GameAdErrorCallback());
                    }
                }, new d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        new StringBuilder("throwable:").append(throwable);
                        Logger.logInfo();
                    }
                });
    }

    /**
     * 从本地缓存读取广告配置
     */
    public static d.a.g_2<GameAdResultBean> getCachedAdConfig() {
        // The stored content is read when this method is called, not when the result is consumed.
        String adConfigContent = GlobalPref.getInstance(2).getAdsContent();
        return d.a.g_2.b(adConfigContent)
                .a(new g_2() {
                    @Override
                    public boolean a(Object o) {
                        String jsonContent = (String) o;
                        // Empty stored content yields no value, so GameAdCache.refresh leaves its
                        // map as it was.
                        return !TextUtils.isEmpty(jsonContent);
                    }
                })
                .b(new e_2<Object, GameAdResultBean>() {
                    @Override
                    public GameAdResultBean a(Object o) {
                        String jsonContent = (String) o;
                        ApiResponse parsedResponse = JsonParser.parseResponse(jsonContent, GameAdResultBean.class);
                        if (null != parsedResponse) {
                            return (GameAdResultBean) parsedResponse.data;
                        }
                        return null;
                    }
                })
                .b(d.a.a.b.a_2.a()).a(d.a.a.b.a_2.a());
    }

    /**
     * The holder class creates the AdDataFetcher on first use and shares it across all later
     * fetches.
     */
    private static final class GameAdManagerHolder {
        private static AdDataFetcher instance = new AdDataFetcher();
    }
}

/*
 * Downloads the game ad configuration and reads it back from preferences. refreshAdConfig reads
 * the configured download URL on an IO thread. It drops the URL when there is no network, the URL
 * is empty, or it is unchanged and content is already stored. Otherwise it fetches the URL and
 * hands the body to GameAdSaveCallback, which persists it and schedules a cache rebuild.
 * getCachedAdConfig turns the stored JSON into a GameAdResultBean for GameAdCache.refresh.
 */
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * 广告数据管理器
 */
public class GameAdManager {

    public static final String TAG = "a";

    /**
     * 后台刷新广告配置
     */
    public static void refreshAdConfig() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                // The download URL comes from the cube config key "melratec_game_ads"; the empty
                // default means none is configured.
                String dlUrl = CubeCfgDataWrapper.getString("melratec_game_ads", "com.melratec.game.music.pianotiles", "");
                e.onNext(dlUrl);
                e.onComplete();
            }
        })
                .filter(new Predicate() {
                    @Override
                    public boolean test(Object o) {
                        String s = (String) o;
                        // The network is checked first, so an offline device never downloads, even
                        // when the URL has changed.
                        if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                            Logger.logInfo();
                            return false;
                        }
                        if (TextUtils.isEmpty(s)) {
                            Logger.logInfo();
                            return false;
                        }
                        // The URL that GameAdSaveCallback stored after the last successful save,
                        // compared here with the newly configured one.
                        String lastDlUrl = GlobalPref.getInstance(2).getString2("game_ads_dl_url", "");
                        // Both conditions must hold to skip: a changed URL, or lost stored
                        // content, triggers a download; for example the same URL with empty
                        // content still downloads.
                        if (s.equals(lastDlUrl) && !TextUtils.isEmpty(GlobalPref.getInstance(2).getAdsContent())) {
                            // 地址未变且本地已有缓存时不再拉取
                            Logger.logInfo();
                            return false;
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    // The create and filter steps run on an IO thread because subscribeOn applies
                    // upstream; this consumer runs on the main thread.
                    @Override
                    public void accept(String url) {
                        // The fetch result is delivered on an IO thread, so GameAdSaveCallback
                        // writes preferences off the main thread and then posts the cache rebuild
                        // back to it.
                        GameAdManagerHolder.instance.fetch(url)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(Schedulers.io())
                                .subscribe(new GameAdSaveCallback(url), new GameAdErrorCallback());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        new StringBuilder("throwable:").append(throwable);
                        Logger.logInfo();
                    }
                });
    }

    /**
     * 从本地缓存读取广告配置
     */
    public static Observable<GameAdResultBean> getCachedAdConfig() {
        // Read when this method is called, not at subscription, so a subscriber gets the content
        // as it was at that moment.
        String adConfigContent = GlobalPref.getInstance(2).getAdsContent();
        return Observable.just(adConfigContent)
                .filter(new Predicate() {
                    @Override
                    public boolean test(Object o) {
                        String jsonContent = (String) o;
                        // Empty content yields no item, so a subscriber's success consumer never
                        // runs and the stream just completes.
                        return !TextUtils.isEmpty(jsonContent);
                    }
                })
                .map(new Function<Object, GameAdResultBean>() {
                    @Override
                    public GameAdResultBean apply(Object o) {
                        String jsonContent = (String) o;
                        ApiResponse parsedResponse = JsonParser.parseResponse(jsonContent, GameAdResultBean.class);
                        // A null parse result makes map return null, which RxJava 2 delivers as an
                        // error rather than as an item.
                        if (null != parsedResponse) {
                            return (GameAdResultBean) parsedResponse.data;
                        }
                        return null;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Holder idiom: the AdDataFetcher is built on the first fetch, when this class is first used.
     */
    private static final class GameAdManagerHolder {
        private static AdDataFetcher instance = new AdDataFetcher();
    }
}

/*
 * Bridges a host ad platform to two ad controllers. onInitialize looks up the game's cached ad ids
 * and builds a rewarded-video controller under key "1" and an interstitial controller under key
 * "2". loadAd, hasAd and showAd route to them by ad type string, and type "0" reaches both. Resume
 * and pause forward to IronSource with the current activity and then to each controller's onReady
 * or onLoadFailed. Destroy calls onDismissed on each controller and drops the map. Every routing
 * and lifecycle method does nothing while the map is null or empty, as it is before onInitialize
 * and after destroy.
 */
package com.melratec.game.ad;

import android.app.Activity;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.c.debug.Logger;
import com.melratec.game.ad.admob.AdController;
import com.melratec.game.ad.admob.AdHelper;
import com.melratec.game.ad.data.GameAdCache;
import com.melratec.game.ad.data.bean.GameAdBean;
import com.melratec.game.utils.DeviceUtils;
import com.ironsource.mediationsdk.IronSource;
import com.pelvito.sdk.h5platform.client.AdPlatform;
import com.pelvito.sdk.h5platform.client.SdkRegistry;
import com.pelvito.sdk.jsbridge.AdLoadListener;
import com.pelvito.sdk.jsbridge.AdShowListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class AdmobGameHost implements AdPlatform {
    private static final String TAG = "Game-Admob";
    private static final boolean DEBUG = AdHelper.DEBUG;
    /**
     * Game ids for which onInitialize returns early without building controllers; the list is
     * static, so every instance shares it.
     */
    private static List<String> mBlackLists=new ArrayList<String>();
    static {
        mBlackLists.add("gamekey_lb_softgame");
    }
    /**
     * Maps ad type string to controller; it is null before onInitialize and after
     * onGameActivityDestroy, which hasAdProviders checks before every use.
     */
    private HashMap<String, AdController> mAdProviders;

    @Override
    public void onInitialize(String cpKey, String gameId) {
        // A blocked id leaves mAdProviders as it was, null on a fresh instance, so later calls are
        // no-ops.
        if (isFilterGameId(gameId)){
            Logger.logInfo();
            return;
        }

        //获取广告ID
        GameAdCache gameAdCache = GameAdCache.GameAdCacheHolder.getInstance();
        // The bean is null when gameId is empty, the cache holds no map, or the game has no entry;
        // the providers then get null maps and resolve every placement to their configured default
        // ids.
        GameAdBean gameAdBean = TextUtils.isEmpty(gameId) || gameAdCache.gameAds == null ? null : gameAdCache.gameAds.get(gameId);

        mAdProviders = new HashMap<>(2);
        //激励广告
        {
            Map<String, String> gameAds = gameAdBean != null ? gameAdBean.getRewardVideoIds() : null;
            AdmobRewardVideoProvider provider = new AdmobRewardVideoProvider(gameAds);
            // A rewarded ad needs an Activity: with no current activity the provider keeps a null
            // ad and a null activity, and if even the reference is missing, a null gameId.
            if (provider.rewardVideoAd == null) {
                SdkRegistry.getInstance();
                WeakReference<Activity> activityRef = SdkRegistry.getCurrentActivity();
                if (activityRef != null) {
                    provider.activity = activityRef.get();
                    if (provider.activity != null) {
                        provider.rewardVideoAd = AdHelper.createRewardedVideo(provider.activity, gameId);
                    }
                    provider.gameId = gameId;
                }
            } else {
                provider.gameId = gameId;
            }
            // Ad type "1" selects rewarded video and "2" selects interstitial in the routing
            // methods below.
            mAdProviders.put("1", provider);
        }
        //插屏广告
        {
            Map<String, String> gameAds = gameAdBean != null ? gameAdBean.getInterstitialIds() : null;
            AdmobInterstitialProvider provider = new AdmobInterstitialProvider(gameAds);
            provider.gameId = gameId;
            mAdProviders.put("2", provider);
        }
        DeviceUtils.logDebug("onInitialize: cpKey"+cpKey +","+ gameId);
    }

    @Override
    public void loadAd(String lineAdType, String lineAdId, AdLoadListener listener) {
        if (hasAdProviders()) {
            if (DEBUG) DeviceUtils.logDebug( "+++++ loadAd - adType:" + lineAdType + ",gameScene:" + lineAdId);
            // Type "0" sends the same scene id and listener to every controller.
            if ("0".equals(lineAdType)) {
                for (AdController provider : mAdProviders.values()) {
                    if (provider != null) {
                        provider.loadAd(lineAdId, listener);
                    }
                }
            } else {
                AdController provider = mAdProviders.get(lineAdType);
                if (provider != null) {
                    provider.loadAd(lineAdId, listener);
                }
            }
        }
    }

    @Override
    public boolean hasAd(String lineAdType, String lineAdId) {
        if (hasAdProviders()) {
            if ("0".equals(lineAdType)) {
                for (AdController provider : mAdProviders.values()) {
                    // For type "0" the answer is true only when every controller is ready; for
                    // example, a loaded rewarded video with an unloaded interstitial gives false.
                    if (provider != null && !provider.isAvailable(lineAdId)) {
                        return false;
                    }
                }
                return true;
            } else {
                AdController adController = mAdProviders.get(lineAdType);
                if (adController != null) {
                    boolean available = adController.isAvailable(lineAdId);
                    if (DEBUG) DeviceUtils.logDebug( "===== hasAd:" + available + " - adType:" + lineAdType + ",gameScene:" + lineAdId);
                    return available;
                } else {
                    if (DEBUG) DeviceUtils.logDebug( "===== hasAd:false - adType:" + lineAdType + ",gameScene:" + lineAdId);
                }
            }
        }
        // Reached with no controllers or with an unknown ad type.
        return false;
    }

    @Override
    public void showAd(String lineAdType, String lineAdId, AdShowListener listener) {
        if (hasAdProviders()) {
            if (DEBUG) DeviceUtils.logDebug( "----- showAd - adType:" + lineAdType + ",gameScene:" + lineAdId);
            if ("0".equals(lineAdType)) {
                for (AdController provider : mAdProviders.values()) {
                    if (provider != null) {
                        provider.showAd(lineAdId, listener);
                    }
                }
            } else {
                AdController provider = mAdProviders.get(lineAdType);
                if (provider != null) {
                    provider.showAd(lineAdId, listener);
                }
            }
        }
    }

    @Override
    public void onGameActivityResume() {
        if (hasAdProviders()) {
            SdkRegistry.getInstance();
            WeakReference<Activity> activityRef = SdkRegistry.getCurrentActivity();
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    // IronSource is told of the resume before the controllers; the rewarded
                    // provider then resumes its ad, while the interstitial provider ignores
                    // onReady.
                    IronSource.onResume(activity);
                }
            }
            for (AdController provider : mAdProviders.values()) {
                if (provider != null) {
                    provider.onReady();
                }
            }
        }
    }

    @Override
    public void onGameActivityPause() {
        if (hasAdProviders()) {
            SdkRegistry.getInstance();
            WeakReference<Activity> activityRef = SdkRegistry.getCurrentActivity();
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    IronSource.onPause(activity);
                }
            }
            for (AdController provider : mAdProviders.values()) {
                if (provider != null) {
                    // Pausing reuses onLoadFailed, which the rewarded provider handles by pausing
                    // its ad.
                    provider.onLoadFailed();
                }
            }
        }
    }

    @Override
    public void onGameActivityDestroy() {
        if (hasAdProviders()) {
            for (AdController provider : mAdProviders.values()) {
                if (provider != null) {
                    provider.onDismissed();
                }
            }
            // Nulling the map makes every later call a no-op until onInitialize builds a new one.
            mAdProviders = null;
        }
    }

    private boolean hasAdProviders(){
        return mAdProviders != null && mAdProviders.size() > 0;
    }

    private boolean isFilterGameId(String gameId){
       // This is an exact string match; a null or unlisted game id is not filtered.
       if (mBlackLists.contains(gameId)){
           return true;
       }
       return false;
    }
}

/*
 * Static helpers around the Google Mobile Ads SDK for interstitial and rewarded-video ads. Ad unit
 * ids come from string resources, where null or a lone dash means no id, and the SDK is
 * initialized only when both main ids exist. Each created ad gets its own listener object. The
 * load and show helpers fetch that listener back from the ad and store the caller's callback on it
 * before calling loadAd or show, so SDK events reach whichever callback was set last. Load helpers
 * skip ads that are already loaded or still loading.
 */
package com.melratec.game.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.c.debug.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DeviceUtils;
import com.pelvito.sdk.jsbridge.AdLoadListener;
import com.pelvito.sdk.jsbridge.AdShowListener;

/**
 * 广告SDK的帮助类
 */
public final class AdHelper {

    /**
     * Read once when the class is initialized, and the listener classes copy it, so debug logging
     * here cannot change while the process runs.
     */
    public static final boolean DEBUG = Logger.isLoggable();

    /**
     * 从AndroidManifest中读取Google AppId
     */
    private static String readAdmobAppId(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is required, otherwise metaData on the returned info is not filled in.
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != info && null != info.metaData) {
                return info.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        // Reached when the package lookup fails or there is no meta-data bundle; initMobileAds
        // then passes null as the app id.
        return null;
    }

    /**
     * 初始化SDK
     *
     * @param context Context
     */
    public static boolean initMobileAds(Context context) {
        String interstitialId = getInterstitialId(context);
        String rewardVideoId = getRewardVideoId(context);
        // Both the interstitial and rewarded-video resource ids must be real; if either is null or
        // a dash, the SDK is left uninitialized and false is returned.
        if (interstitialId != null && rewardVideoId != null) {
            MobileAds.initialize(context, readAdmobAppId(context));
            return true;
        }
        return false;
    }

    /**
     * 插屏广告单元id
     */
    public static String getInterstitialId(Context context) {
        String id = context.getResources().getString(R.string.admob_interstitial_id);
        if (isEmptyAdId(id)) {
            return null;
        }
        return id;
    }

    public static String getRewardVideoId(Context context) {
        String id = context.getResources().getString(R.string.admob_reward_video_id);
        if (isEmptyAdId(id)) {
            return null;
        }
        return id;
    }


    /**
     * 渠道广告单元id  插屏类型
     */
    public static String getChannelInterstitialId() {
        // Reads through the application instance, so no Context is needed, but MelraTecApplication
        // must already exist.
        String id = MelraTecApplication.getInstance().getString(R.string.admob_channel_interstitial_id);
        if (isEmptyAdId(id)) {
            return null;
        }
        return id;
    }

    /**
     * 渠道广告单元id   激励视频类型
     */
    public static String getChannelRewardVideoId() {
        String id = MelraTecApplication.getInstance().getString(R.string.admob_channel_reward_video_channel_id);
        if (isEmptyAdId(id)) {
            return null;
        }
        return id;
    }

    /**
     * Filled lazily from the ad_game_id resource by isGameIdValid and reused on later calls.
     */
    public static String cachedGameId;

    public static boolean isGameIdValid(String gameId) {
        // In a release build this returns false for every gameId.
        if (!DeviceUtils.isReleaseBuild()) {
            if (TextUtils.isEmpty(gameId)) {
                return false;
            }
            // Loaded only while empty, so the resource is read once, unless the resource itself is
            // empty, in which case it is read again on each call.
            if (TextUtils.isEmpty(cachedGameId)) {
                cachedGameId = MelraTecApplication.getInstance().getString(R.string.ad_game_id);
            }
            // Example: with the resource set to "g1", "g1" returns true and "G1" returns false,
            // because equals is case-sensitive.
            return gameId.equals(cachedGameId);
        }
        return false;
    }


    public static boolean isEmptyAdId(String id) {
        // Only null and the exact string "-" count as empty; "" or " - " pass as real ids.
        return null == id || TextUtils.equals("-", id);
    }

    /**
     * 创建一个插屏广告加载器
     */
    public static InterstitialAd createInterstitial(Context context, String gameId, String adId) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId);
        // The gameId tags the listener's impression and load reports; loadInterstitial and
        // showInterstitial later cast getAdListener back to this type, so interstitials must be
        // built here.
        InterstitialAdListener adListener = new InterstitialAdListener(gameId);
        interstitialAd.setAdListener(adListener);
        return interstitialAd;
    }

    /**
     * 插屏广告是否已准备好
     */
    public static boolean isInterstitialReady(InterstitialAd ad) {
        return null != ad && ad.isLoaded();
    }

    /**
     * 提交一次插屏广告加载请求
     *
     * @param listener 加载监听器
     */
    public static void loadInterstitial(InterstitialAd ad, AdLoadListener listener) {
        if (null == ad) {
            return;
        }
        // Already holding an unshown ad, so the passed listener is dropped and gets no callback
        // for this call.
        if (ad.isLoaded()) {
            if (DEBUG) DeviceUtils.logDebug("------------------------------------------有未过期或正在拉取[插屏] 不在加载");
            return;
        }
        if (ad.isLoading()) {
            if (DEBUG) DeviceUtils.logDebug("------------------------------------------有正在拉取[插屏] 不在加载");
            return;
        }
        // The cast relies on the ad having been made by createInterstitial; the callback is stored
        // before loadAd so onAdLoaded or onAdFailedToLoad can reach it.
        InterstitialAdListener interstitialAdListener = (InterstitialAdListener) ad.getAdListener();
        interstitialAdListener.loadCallback = listener;
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);

        if (DEBUG) DeviceUtils.logDebug("==============================开始拉取[插屏]");
    }

    /**
     * 提交一次插屏广告显示请求
     *
     * @param listener 显示监听器
     */
    public static void showInterstitial(InterstitialAd ad, AdShowListener listener) {
        if (null == ad) {
            return;
        }
        // Replacing showCallback means an earlier show's listener stops getting open and close
        // events.
        InterstitialAdListener interstitialAdListener = (InterstitialAdListener) ad.getAdListener();
        interstitialAdListener.showCallback = listener;
        ad.show();
    }

    public static RewardedVideoAd createRewardedVideo(Activity context, String gameId) {
        RewardedVideoAd videoAd = MobileAds.getRewardedVideoAdInstance(context);
        // A fresh RewardedAdListener is set on every call, replacing any earlier listener together
        // with its isLoading flag and callbacks.
        RewardedAdListener videoAdListener = new RewardedAdListener(gameId);
        videoAd.setRewardedVideoAdListener(videoAdListener);
        return videoAd;
    }

    /**
     * 激励视频是否已经准备好了
     */
    public static boolean isRewardedVideoReady(RewardedVideoAd ad) {
        return null != ad && ad.isLoaded();
    }

    /**
     * 提交一次激励视频广告加载请求
     *
     * @param listener 加载监听器
     */
    public static void loadRewardedVideo(RewardedVideoAd ad, AdLoadListener listener, String id) {
        // A load starts only if the ad exists, holds no loaded video and an ad unit id is given;
        // rewarded videos take the id per request instead of at creation.
        if (null != ad && !ad.isLoaded() && !TextUtils.isEmpty(id)) {
            RewardedAdListener videoAdListener = (RewardedAdListener) ad.getRewardedVideoAdListener();
            // isLoading is this code's own guard against overlapping requests; it is set here and
            // cleared by the listener in both the loaded and failed callbacks.
            if (videoAdListener != null && !videoAdListener.isLoading) {
                videoAdListener.isLoading = true;
                videoAdListener.loadCallback = listener;

                if (DEBUG) DeviceUtils.logDebug("==============================开始拉取[激励视频] ID :" + id);
                ad.loadAd(id, new AdRequest.Builder().build());
                return;
            }
        }
        // Every rejected request ends here, whatever the reason: null ad, video already loaded,
        // empty id, missing listener or a load still in flight.
        if (DEBUG) DeviceUtils.logDebug("------------------------------------------有未过期[激励视频]不在加载");
    }

    /**
     * 提交一次激励视频广告显示请求
     *
     * @param listener 显示监听器
     */
    public static void showRewardedVideo(RewardedVideoAd ad, AdShowListener listener) {
        if (null == ad) {
            return;
        }
        // As on the interstitial path, the cast assumes createRewardedVideo set the listener.
        RewardedAdListener videoAdListener = (RewardedAdListener) ad.getRewardedVideoAdListener();
        videoAdListener.showCallback = listener;
        ad.show();
    }

    /**
     * 以有意义的语义描述Google SDK指出的错误码
     */
    public static String getErrorMessage(int errorCode) {
        // Example: NO_FILL gives the message starting with 3; codes outside the four constants
        // give an empty string.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "0   内部发生了一些事情; 例如，从广告服务器收到无效响应。";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "1   广告请求无效; 例如，广告单元ID不正确。";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "2   由于网络连接，广告请求未成功。";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "3   广告请求已成功，但由于缺少广告资源，因此未返回任何广告。";
            default:
                return "";
        }
    }


}

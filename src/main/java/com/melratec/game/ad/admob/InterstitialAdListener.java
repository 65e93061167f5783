package com.melratec.game.ad.admob;

import com.google.android.gms.ads.AdListener;
import com.melratec.game.main.event.AdImpressionReport;
import com.melratec.game.main.event.AdSdkLoadReport;
import com.melratec.game.utils.DeviceUtils;
import com.pelvito.sdk.jsbridge.AdLoadListener;
import com.pelvito.sdk.jsbridge.AdShowListener;

/**
 * 插屏广告监听器
 */
public final class InterstitialAdListener extends AdListener {
    private static final boolean DEBUG = AdHelper.DEBUG;

    private final AdImpressionReport openReporter;
    private final AdSdkLoadReport    loadReporter;

    /**
     * Set by AdHelper.loadInterstitial and showInterstitial before each request. A later request
     * replaces the earlier callback, and while null the event is only reported.
     */
    AdLoadListener loadCallback;
    AdShowListener showCallback;

    /**
     * Both reporters tag events with type "2"; RewardedAdListener uses "1" for rewarded video.
     */
    public InterstitialAdListener(String gamePkg) {
        openReporter = new AdImpressionReport(gamePkg, "2");
        loadReporter = new AdSdkLoadReport(gamePkg, "2");
    }

    /**
     * Called when the ad is closed. Typically the user will be returned to the
     * application at this point.
     */
    @Override
    public final void onAdClosed() {
        if (showCallback != null) {
            showCallback.onInterstitialClosed();
        }
    }

    /**
     * Called when the ad is clicked.
     */
    @Override
    public final void onAdClicked() {
        super.onAdClicked();
        if (DEBUG) DeviceUtils.logDebug("插屏点击");
    }

    /**
     * Called when the ad opens an overlay that covers the screen.
     */
    @Override
    public final void onAdOpened() {
        if (showCallback != null) {
            showCallback.onInterstitialOpened();
        }
        // Action "1" records the opening and onAdLeftApplication records "2".
        openReporter.setAction("1");
    }

    /**
     * Called when an ad request succeeded and an ad has loaded into the ad view.
     */
    @Override
    public final void onAdLoaded() {
        if (DEBUG) DeviceUtils.logDebug("++++++++++++++++++++++++++++++++++++++[插屏]拉取成功");
        if (null != loadCallback) {
            loadCallback.onSuccess();
        }
        loadReporter.setResult(0);
    }

    /**
     * Called when an ad request failed.
     *
     * @param error 错误码
     */
    @Override
    public final void onAdFailedToLoad(int error) {
        if (null != loadCallback) {
            loadCallback.onFailure();
        }
        // Result 0 marks success in onAdLoaded, so error codes are shifted up by one to stay
        // nonzero. For example, ERROR_CODE_NO_FILL (3) is reported as 4.
        loadReporter.setResult(error + 1);
        if (DEBUG) {
            DeviceUtils.logDebug("!!!!!!!!!!!!!!!!!!!!![插屏]拉取失败: " + AdHelper.getErrorMessage(error));
        }
    }

    /**
     * Called when Google Play or another app is launched as a result of user
     * clicking on the ad.
     */
    @Override
    public final void onAdLeftApplication() {
        super.onAdLeftApplication();
        openReporter.setAction("2");
        if (DEBUG) DeviceUtils.logDebug("[插屏]onAdLeftApplication");
    }
}

/*
 * Receives rewarded-video events from the SDK and forwards them to the load and show callbacks
 * that AdHelper stores on it, while recording load results and impression actions through two
 * reporters tagged "1". Its isLoading flag is set by AdHelper.loadRewardedVideo and cleared only
 * when a load finishes, whether it succeeds or fails.
 */
package com.melratec.game.ad.admob;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.melratec.game.main.event.AdImpressionReport;
import com.melratec.game.main.event.AdSdkLoadReport;
import com.melratec.game.utils.DeviceUtils;
import com.pelvito.sdk.jsbridge.AdLoadListener;
import com.pelvito.sdk.jsbridge.AdShowListener;

/**
 * 激励视频广告监听器
 */
public final class RewardedAdListener implements RewardedVideoAdListener {
    private static final boolean DEBUG = AdHelper.DEBUG;

    private final AdImpressionReport openReporter;
    private final AdSdkLoadReport    loadReporter;

    /**
     * Package-private so AdHelper can set it; if neither load callback ever fires, it stays true
     * and further loads are refused.
     */
    boolean isLoading;

    AdLoadListener loadCallback;
    AdShowListener showCallback;

    public RewardedAdListener(String gamePkg) {
        openReporter = new AdImpressionReport(gamePkg, "1");
        loadReporter = new AdSdkLoadReport(gamePkg, "1");
    }

    //广告加载成功
    @Override
    public final void onRewardedVideoAdLoaded() {
        if (DEBUG) DeviceUtils.logDebug("++++++++++++++++++++++++++++++++++++++[激励视频]拉取成功");
        if (null != loadCallback) {
            loadCallback.onSuccess();
        }
        // Success is reported as 0, which keeps it apart from failures, reported as errorCode + 1.
        loadReporter.setResult(0);
        isLoading = false;
    }

    /**
     * 广告开始
     */
    @Override
    public final void onRewardedVideoStarted() {

    }

    /**
     * 广告已打开
     */
    @Override
    public final void onRewardedVideoAdOpened() {
        if (null != showCallback) {
            showCallback.onVideoOpened();
        }
        openReporter.setAction("1");
    }

    /**
     * 广告播放完毕
     */
    @Override
    public final void onRewardedVideoCompleted() {
        if (DEBUG) DeviceUtils.logDebug("onRewardedVideoCompleted: ");
    }

    /**
     * 用户退出了激励的视频广告
     */
    @Override
    public final void onRewardedVideoAdClosed() {
        if (null != showCallback) {
            showCallback.onVideoClosed();
        }
    }

    /**
     * Forwarded without the RewardItem, so the show callback learns that a reward was earned but
     * not its type or amount.
     */
    @Override
    public final void onRewarded(RewardItem item) {
        if (null != showCallback) {
            showCallback.onRewarded();
        }
    }

    /**
     * 广告加载失败
     * @param errorCode 错误码
     */
    @Override
    public final void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (null != loadCallback) {
            loadCallback.onFailure();
        }
        // Shifted by one so no failure collides with the success value 0; for example NO_FILL (3)
        // is reported as 4.
        loadReporter.setResult(errorCode + 1);
        if (DEBUG) {
            DeviceUtils.logDebug("!!!!!!!!!!!!!!!!!!!!![激励视频]拉取失败: " + AdHelper.getErrorMessage(errorCode));
        }
        // Cleared last so a new load can start; if it stayed set, every later loadRewardedVideo
        // call would be refused.
        isLoading = false;
    }

    @Override
    public final void onRewardedVideoAdLeftApplication() {
        openReporter.setAction("2");
    }
}

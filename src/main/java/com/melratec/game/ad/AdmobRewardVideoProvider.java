/*
 * Controls a single RewardedVideoAd that AdmobGameHost assigns, resolving placement names to ad
 * unit ids by the same rules as the interstitial provider. loadAd and showAd pass the resolved id
 * to AdHelper along with that one ad object. showAd routes events through a per-id forwarder that
 * requests the next video after close. The lifecycle hooks resume, pause and destroy the ad using
 * the stored activity, and onDismissed also drops the activity and placement map.
 */
package com.melratec.game.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.melratec.game.ad.admob.AdController;
import com.melratec.game.ad.admob.AdHelper;
import com.melratec.game.main.app.MelraTecApplication;
import com.pelvito.sdk.jsbridge.AdLoadListener;
import com.pelvito.sdk.jsbridge.AdShowListener;

import java.util.HashMap;
import java.util.Map;

public final class AdmobRewardVideoProvider implements AdController {
    /**
     * Set by the host after construction and null when no activity was current; methods pass it to
     * AdHelper as is.
     */
    RewardedVideoAd rewardVideoAd;
    /**
     * The activity given to resume and pause; onDismissed clears it.
     */
    Activity activity;
    String gameId;
    private Map<String, String> placementIds;
    private Map<String, RewardVideoListener> listeners;
    private final String defaultPlacementId;
    private final String fallbackPlacementId;

    public AdmobRewardVideoProvider(Map<String, String> placementIds) {
        this.placementIds = new HashMap<>();
        this.listeners = new HashMap<>();
        this.defaultPlacementId = AdHelper.getRewardVideoId(MelraTecApplication.getInstance());
        this.fallbackPlacementId = AdHelper.getChannelRewardVideoId();
        if (placementIds != null) {
            this.placementIds = placementIds;
        }
    }

    @Override
    public final void loadAd(String placementId, AdLoadListener listener) {
        placementId = this.resolvePlacementId(placementId);
        AdHelper.loadRewardedVideo(this.rewardVideoAd, listener, placementId);
    }

    @Override
    public final boolean isAvailable(String placementId) {
        // The resolved id is discarded: readiness comes from the one ad object whatever placement
        // is asked about.
        this.resolvePlacementId(placementId);
        return AdHelper.isRewardedVideoReady(this.rewardVideoAd);
    }

    @Override
    public final void showAd(String placementId, AdShowListener listener) {
        placementId = this.resolvePlacementId(placementId);
        RewardVideoListener rewardVideoListener = this.listeners.get(placementId);
        if (rewardVideoListener == null) {
            // The forwarder keeps the resolved id and the ad, so its reload after close asks for
            // the same unit.
            rewardVideoListener = new RewardVideoListener(this.rewardVideoAd, placementId);
            this.listeners.put(placementId, rewardVideoListener);
        }
        // Replacing the listener on each show sends events to the latest caller for this id.
        rewardVideoListener.listener = listener;
        AdHelper.showRewardedVideo(this.rewardVideoAd, rewardVideoListener);
    }

    @Override
    public final void onReady() {
        if (this.rewardVideoAd != null) {
            this.rewardVideoAd.resume(this.activity);
        }
    }

    @Override
    public final void onLoadFailed() {
        if (this.rewardVideoAd != null) {
            this.rewardVideoAd.pause(this.activity);
        }
    }

    @Override
    public final void onDismissed() {
        if (this.rewardVideoAd != null) {
            // Destroy uses the application context; the field keeps its reference afterwards.
            this.rewardVideoAd.destroy(MelraTecApplication.getInstance());
        }
        this.activity = null;
        if (this.placementIds != null) {
            this.placementIds.clear();
            this.placementIds = null;
        }
    }

    /**
     * Same order as the interstitial provider: the channel fallback when gameId is valid, else the
     * mapped id, else the "default" entry, else defaultPlacementId.
     */
    private String resolvePlacementId(String placementId) {
        if (AdHelper.isGameIdValid(this.gameId) && !AdHelper.isEmptyAdId(this.fallbackPlacementId)) {
            placementId = this.fallbackPlacementId;
        } else {
            String newPlacementId = this.placementIds.get(placementId);
            if (!"default".equals(placementId) && TextUtils.isEmpty(newPlacementId)) {
                newPlacementId = this.placementIds.get("default");
            }
            if (!TextUtils.isEmpty(newPlacementId)) {
                placementId = newPlacementId;
            } else {
                placementId = this.defaultPlacementId;
            }
        }
        return placementId;
    }

    /**
     * Forwards reward, open and close events to the current listener; interstitial callbacks are
     * ignored.
     */
    private final static class RewardVideoListener implements AdShowListener {
        private RewardedVideoAd rewardVideoAd;
        AdShowListener listener;
        private final String placementId;

        public RewardVideoListener(RewardedVideoAd rewardedVideoAd, String placementId) {
            this.rewardVideoAd = rewardedVideoAd;
            this.placementId = placementId;
        }

        @Override
        public final void onRewarded() {
            if (this.listener != null) {
                this.listener.onRewarded();
            }
        }

        @Override
        public final void onVideoOpened() {
            if (this.listener != null) {
                this.listener.onVideoOpened();
            }
        }

        @Override
        public final void onVideoClosed() {
            if (this.listener != null) {
                this.listener.onVideoClosed();
            }
            // Closing the video starts loading the next one for this unit id, with no load listener.
            AdHelper.loadRewardedVideo(this.rewardVideoAd, null, this.placementId);
        }

        @Override
        public final void onInterstitialOpened() {

        }

        @Override
        public final void onInterstitialClosed() {

        }
    }
}

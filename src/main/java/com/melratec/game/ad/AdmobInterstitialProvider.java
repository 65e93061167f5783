/*
 * Serves interstitial ads for a game. Each placement name a caller passes is resolved to an ad
 * unit id, and one InterstitialAd per resolved id is created lazily with the activity captured at
 * construction and then cached. loadAd, isAvailable and showAd all go through that lookup, so any
 * of them may create the ad. showAd also wraps the caller's listener in one per-id forwarder that
 * reloads the ad once it closes. onDismissed clears and drops the ad and placement maps.
 */
package com.melratec.game.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.c.debug.Logger;
import com.google.android.gms.ads.InterstitialAd;
import com.melratec.game.ad.admob.AdController;
import com.melratec.game.ad.admob.AdHelper;
import com.melratec.game.main.app.MelraTecApplication;
import com.pelvito.sdk.h5platform.client.SdkRegistry;
import com.pelvito.sdk.jsbridge.AdLoadListener;
import com.pelvito.sdk.jsbridge.AdShowListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class AdmobInterstitialProvider implements AdController {
    String gameId;
    /**
     * Maps placement name to ad unit id, optionally with a "default" entry; it is an empty map
     * when the constructor receives null.
     */
    private Map<String, String> placementIds;
    private Map<String, InterstitialAd> interstitialAds;
    private Map<String, InterstitialListener> listeners;
    /**
     * The final unit id, used when neither the placement nor the "default" entry gives a non-empty
     * id.
     */
    private final String defaultPlacementId;
    /**
     * A channel unit id that replaces every placement whenever gameId is valid and this id is not
     * empty.
     */
    private final String fallbackPlacementId;
    /**
     * Captured once at construction; if it is null or its activity is gone, no ad can be created
     * and lookups return null.
     */
    private WeakReference<Activity> activityRef;

    public AdmobInterstitialProvider(Map<String, String> placementIds) {
        this.placementIds = new HashMap<>();
        this.interstitialAds = new HashMap<>();
        this.listeners = new HashMap<>();
        this.defaultPlacementId = AdHelper.getInterstitialId(MelraTecApplication.getInstance());
        this.fallbackPlacementId = AdHelper.getChannelInterstitialId();
        if (placementIds != null) {
            this.placementIds = placementIds;
        }
        SdkRegistry.getInstance();
        this.activityRef = SdkRegistry.getCurrentActivity();
    }

    @Override
    public final void loadAd(String placementId, AdLoadListener listener) {
        // A null ad means no activity was available to create one, so nothing is loaded.
        InterstitialAd interstitialAd = this.loadInterstitial(placementId);
        if (interstitialAd != null) {
            AdHelper.loadInterstitial(interstitialAd, listener);
        } else {
            Logger.isLoggable();
            Logger.logInfo();
        }
    }

    @Override
    public final boolean isAvailable(String placementId) {
        InterstitialAd interstitialAd = this.loadInterstitial(placementId);
        if (interstitialAd != null) {
            return AdHelper.isInterstitialReady(interstitialAd);
        } else {
            Logger.isLoggable();
            Logger.logInfo();
            return false;
        }
    }

    @Override
    public final void showAd(String placementId, AdShowListener listener) {
        InterstitialAd interstitialAd = this.loadInterstitial(placementId);
        // Listeners are keyed by resolved id, like the ads. Each show hands its listener to the
        // id's wrapper, so the latest caller gets the events.
        placementId = this.resolvePlacementId(placementId);
        InterstitialListener interstitialListener = this.listeners.get(placementId);
        if (interstitialListener == null) {
            // The wrapper holds the ad object that was present when this id was first shown, and
            // uses it for the reload after close.
            interstitialListener = new InterstitialListener(interstitialAd);
            this.listeners.put(placementId, interstitialListener);
        }
        interstitialListener.listener = listener;
        if (interstitialAd != null) {
            AdHelper.showInterstitial(interstitialAd, interstitialListener);
        } else {
            Logger.isLoggable();
            Logger.logInfo();
        }
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onLoadFailed() {

    }

    @Override
    public final void onDismissed() {
        if (this.interstitialAds != null) {
            this.interstitialAds.clear();
            this.interstitialAds = null;
        }
        if (this.placementIds != null) {
            this.placementIds.clear();
            this.placementIds = null;
        }
    }

    /**
     * Resolves the id and returns the cached ad; when none is cached and the activity is alive, it
     * creates and caches one. Without an activity nothing is cached, so the next call tries again.
     */
    private InterstitialAd loadInterstitial(String placementId) {
        placementId = this.resolvePlacementId(placementId);
        InterstitialAd interstitialAd = this.interstitialAds.get(placementId);
        if (interstitialAd == null && this.activityRef != null && this.activityRef.get() != null) {
            interstitialAd = AdHelper.createInterstitial(this.activityRef.get(), this.gameId, placementId);
            this.interstitialAds.put(placementId, interstitialAd);
        }
        return interstitialAd;
    }

    /**
     * Resolution order is the channel fallback when gameId is valid, else the mapped id, else the
     * map's "default" entry, else defaultPlacementId. For example, with map
     * {"default":"A","win":"B"}, "win" gives "B", "lose" gives "A", and an empty map gives
     * defaultPlacementId.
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
     * Forwards interstitial open and close events to whichever listener the last showAd set; the
     * video and reward callbacks are ignored.
     */
    private final static class InterstitialListener implements AdShowListener {
        private InterstitialAd interstitialAd;
        AdShowListener listener;

        public InterstitialListener(InterstitialAd interstitialAd) {
            this.interstitialAd = interstitialAd;
        }

        @Override
        public final void onInterstitialOpened() {
            if (this.listener != null) {
                this.listener.onInterstitialOpened();
            }
        }

        @Override
        public final void onInterstitialClosed() {
            if (this.listener != null) {
                this.listener.onInterstitialClosed();
            }
            // After the interstitial closes, starts a new load of the same ad with no load listener.
            AdHelper.loadInterstitial(this.interstitialAd, null);
        }

        @Override
        public final void onVideoOpened() {

        }

        @Override
        public final void onRewarded() {

        }

        @Override
        public final void onVideoClosed() {

        }
    }
}

/*
 * Ad platform that does nothing: each lifecycle, load or show call returns at once without
 * invoking its listener, and hasAd always reports false, so the game sees no ad available.
 */
package com.melratec.game.main.game.callbacks;

import com.pelvito.sdk.jsbridge.AdLoadListener;
import com.pelvito.sdk.jsbridge.AdShowListener;
import com.pelvito.sdk.h5platform.client.AdPlatform;

public final class NoOpAdCallback implements AdPlatform {

    @Override
    public void onInitialize(String gameId, String gameVersion) {
        return;
    }

    @Override
    public void onGameActivityPause() {
        return;
    }

    @Override
    public void onGameActivityResume() {
        return;
    }

    @Override
    public void onGameActivityDestroy() {
        return;
    }

    @Override
    public void loadAd(String gameId, String adId, AdLoadListener callback) {
        return;
    }

    @Override
    public void showAd(String gameId, String adId, AdShowListener callback) {
        return;
    }

    @Override
    public boolean hasAd(String gameId, String adId) {
        // Returning false tells callers that no ad is ready, whatever the game or ad id.
        return false;
    }

}

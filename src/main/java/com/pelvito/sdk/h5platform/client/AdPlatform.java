package com.pelvito.sdk.h5platform.client;

import com.pelvito.sdk.jsbridge.AdLoadListener;
import com.pelvito.sdk.jsbridge.AdShowListener;

/**
 * The host's ad platform for H5 games: ad type "1" rewarded video, "2" interstitial, "0" every type.
 */
public interface AdPlatform {
    void onInitialize(String cpKey, String gameId);

    void onGameActivityPause();

    void onGameActivityResume();

    void onGameActivityDestroy();

    void loadAd(String adType, String gameScene, AdLoadListener listener);

    void showAd(String adType, String gameScene, AdShowListener listener);

    boolean hasAd(String adType, String gameScene);
}

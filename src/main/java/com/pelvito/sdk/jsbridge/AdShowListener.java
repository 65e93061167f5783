package com.pelvito.sdk.jsbridge;

/**
 * Events of an ad shown through the H5 bridge.
 */
public interface AdShowListener {
    void onRewarded();

    void onVideoOpened();

    void onVideoClosed();

    void onInterstitialOpened();

    void onInterstitialClosed();
}

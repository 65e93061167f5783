package com.pelvito.sdk.jsbridge;

/**
 * Events of an ad shown through the H5 bridge.
 */
public interface AdShowListener {
    void onShow();

    void onClose();

    void onClick();

    void onReward();

    void onError();
}

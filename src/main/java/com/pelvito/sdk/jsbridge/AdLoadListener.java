package com.pelvito.sdk.jsbridge;

/**
 * Outcome of an ad load requested through the H5 bridge.
 */
public interface AdLoadListener {
    void onSuccess();

    void onFailure();
}

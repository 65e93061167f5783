/*
 * Implemented by the host; the H5 game activity calls several of these from its lifecycle methods
 * and its bridge handlers.
 */
package com.pelvito.sdk.h5platform.client;

import java.util.Map;

/**
 * Host callbacks of the H5 game activity.
 */
public interface ClientCallbacks {
    void onResumeEvent();

    void onPauseEvent();

    Map<String, Object> getExtraInfo();

    void reportData(String data);

    void saveStats(Map<String, Object> data);

    void onShareRequest();

    void saveValue(String table, String data, boolean update);

    void shareContent(String shareInfo);
}

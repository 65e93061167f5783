package com.melratec.game.lib.http.config;

import com.melratec.game.lib.http.listener.ProgressListener;
import com.melratec.game.net.model.ResponseConfig;

/**
 * Per-request options carried as the request's tag: read by CacheInterceptor (forceNetwork, the
 * progress listeners) and ExecutorWrapper (priority).
 */
public class RequestConfig {
    public boolean forceNetwork;
    public int priority;
    public ResponseConfig uploadListener;
    public ProgressListener downloadListener;

    public RequestConfig(boolean forceNetwork, int priority, ResponseConfig uploadListener, ProgressListener downloadListener) {
        this.forceNetwork = forceNetwork;
        this.priority = priority;
        this.uploadListener = uploadListener;
        this.downloadListener = downloadListener;
    }
}

/*
 * Bundles a request's on/off flag, retry limit, response listener and interceptor as public
 * mutable fields.
 */
package com.melratec.game.base.net.config;

import com.melratec.game.base.net.model.RequestInterceptor;
import com.melratec.game.net.model.ResponseConfig;

/**
 * Configurations for request
 */
public final class RequestConfig {
    public boolean enabled = false;
    public int maxRetries = 2;
    public ResponseConfig listener;
    public RequestInterceptor interceptor;

    /**
     * The sole constructor sets every field, so the defaults written on the fields are always
     * overwritten.
     */
    public RequestConfig(boolean enabled, int maxRetries, ResponseConfig listener, RequestInterceptor interceptor) {
        this.enabled = enabled;
        this.maxRetries = maxRetries;
        this.listener = listener;
        this.interceptor = interceptor;
    }
}

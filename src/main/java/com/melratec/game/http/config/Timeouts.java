package com.melratec.game.http.config;

import java.util.concurrent.TimeUnit;

/**
 * Unit of the timeout values given in CacheConfig.
 */
public final class Timeouts {
    /**
     * The 60000 defaults are therefore one minute each.
     */
    public static final TimeUnit unit = TimeUnit.MILLISECONDS;
}

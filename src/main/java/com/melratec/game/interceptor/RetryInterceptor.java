package com.melratec.game.interceptor;

import e.aa;
import e.ac;
import e.u;

import java.io.IOException;

/**
 *
 * @desc 失败后重试拦截器
 *
 */

public final class RetryInterceptor implements u {
    private final int maxRetries;
    private int retryCount = 0;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public final ac a(u.a_2 chain) throws IOException {
        aa request = chain.a();

        ac response = chain.a(request);

        // Repeats the same request while response.a() is false. Each repeat increments retryCount
        // until it reaches maxRetries.
        while (!response.a() && retryCount < maxRetries) {
            retryCount++;
            response = chain.a(request);
        }

        return response;
    }
}

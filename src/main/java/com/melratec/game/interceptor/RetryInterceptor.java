/*
 * Resends a request while its response is not successful (status outside 200 to 299), allowing at
 * most maxRetries extra attempts.
 */
package com.melratec.game.interceptor;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

/**
 *
 * @desc 失败后重试拦截器
 *
 */

public final class RetryInterceptor implements Interceptor {
    private final int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request);
        int retryCount = 0;

        // With maxRetries 2, a request that fails every time is sent three times and the third
        // response is returned; zero or less sends it once. An IOException from proceed is not
        // caught, so it ends the retries.
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            // Closed before the next attempt so the discarded response's body and connection are
            // released.
            response.close();
            response = chain.proceed(request);
        }

        return response;
    }
}

/*
 * Forwards each request down the chain unchanged and returns the response as received, adding no
 * behaviour of its own.
 */
package com.melratec.game.interceptor;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

/**
 *
 * @desc 透传Http Response
 *
 */

public final class PassthroughInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {

        final Request request = chain.request();
        return chain.proceed(request);
    }
}

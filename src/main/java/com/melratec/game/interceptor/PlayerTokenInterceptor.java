/*
 * Adds the player token loaded from UserSession as an x-player-token header to every outgoing
 * request. Any Throwable, from the token lookup or from the rest of the chain, is rethrown as an
 * IOException.
 */
package com.melratec.game.interceptor;

import com.c.debug.Logger;
import com.melratec.game.utils.UserSession;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

/**
 * 
 * @desc Token拦截器
 *
 */

public final class PlayerTokenInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            Request request = chain.request();
            // addHeader appends rather than replaces, so an existing x-player-token header is kept
            // alongside the new one. A null token makes OkHttp reject the header, which ends up as
            // the IOException below.
            Request.Builder newRequestBuilder = request.newBuilder().addHeader("x-player-token", UserSession.getInstance().loadToken());

            if (Logger.isLoggable()) {
                final StringBuilder builder = new StringBuilder()
                        .append("x-player-token: ")
                        .append(UserSession.getInstance().loadToken());
            }

            return chain.proceed(newRequestBuilder.build());
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }
}

package com.melratec.game.interceptor;

import com.common.debug.log.LogConfig;
import com.melratec.game.utils.UserSession;

import e.aa;
import e.ac;
import e.u;

import java.io.IOException;

/**
 * 
 * @desc Token拦截器
 *
 */

public final class PlayerTokenInterceptor implements u {

    @Override
    public final ac a(u.a_2 chain) throws IOException {
        try {
            aa request = chain.a();
            // The token is loaded on every request, so each call carries the token held by the
            // session at that moment.
            aa.a_2 newRequestBuilder = request.a().b("x-player-token", UserSession.getInstance().loadToken());

            if (LogConfig.isLoggable()) {
                final StringBuilder builder = new StringBuilder()
                        .append("x-player-token: ")
                        .append(UserSession.getInstance().loadToken());
            }

            return chain.a(newRequestBuilder.a());
        } catch (Throwable e) {
            // Failures, including ones thrown while loading the token, reach callers as an
            // IOException.
            throw new IOException(e);
        }
    }
}

/*
 * Logs each request's URL, connection and headers before it proceeds, and the response URL,
 * elapsed time and headers after it returns. Both logs appear only when ProcessContext.isDebug is
 * set, and the response is returned unchanged.
 */
package com.melratec.game.interceptor;

import com.melratec.game.app.util.Logger;
import com.melratec.game.app.util.ProcessContext;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

/**
 * 
 * @desc 日志拦截器
 *
 */

public final class LoggingInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {

        final Request request = chain.request();

        // Taken even when logging is off. Elapsed nanoseconds are divided by 1e6 to give
        // milliseconds, so 2,500,000 ns prints as 2.5ms.
        final long t1 = System.nanoTime();
        if (ProcessContext.isDebug) {
            Logger.debug("khttp",String.format("Sending request %s on %s%n%s", request.url(), chain.connection(), request.headers()));
        }

        final Response response = chain.proceed(request);

        if (ProcessContext.isDebug) {
            final long t2 = System.nanoTime();
            Logger.debug("khttp",String.format("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1)/ 1e6d, response.headers()));
        }

        return response;
    }
}

package com.melratec.game.interceptor;

import com.melratec.game.lib.base.util.Logger;
import com.melratec.game.app.util.ProcessContext;

import e.aa;
import e.ac;
import e.u;

import java.io.IOException;

/**
 * 
 * @desc 日志拦截器
 *
 */

public final class LoggingInterceptor implements u {

    @Override
    public final ac a(u.a_2 chain) throws IOException {

        final aa request = chain.a();

        // Taken before the debug check, so the elapsed time covers the whole call.
        final long t1 = System.nanoTime();
        if (ProcessContext.debug) {
            Logger.log("khttp",String.format("Sending request %s on %s%n%s", request.url, chain.b(), request.headers));
        }

        final ac response = chain.a(request);

        if (ProcessContext.debug) {
            final long t2 = System.nanoTime();
            // The nanosecond difference divided by 1e6 gives milliseconds: 2,500,000 ns is logged
            // as 2.5ms.
            Logger.log("khttp",String.format("Received response for %s in %.1fms%n%s", response.a.url, (t2 - t1)/ 1e6d, response.f));
        }

        return response;
    }
}

package com.melratec.game.interceptor;

import e.aa;
import e.ac;
import e.u;

import java.io.IOException;

/**
 *
 * @desc 透传Http Response
 *
 */

public final class PassthroughInterceptor implements u {

    @Override
    public final ac a(u.a_2 chain) throws IOException {

        final aa request = chain.a();
        // Forwards the request unchanged and returns the response as received.
        return chain.a(request);
    }
}

package com.melratec.game.interceptor;

import android.text.TextUtils;

import com.melratec.game.net.ssl.HttpDateUtils;

import e.aa;
import e.ac;
import e.u;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 
 * @desc Http Expires
 *
 */

public final class ExpiresHeaderInterceptor implements u {

    @Override
    public final ac a(u.a_2 chain) throws IOException {
        aa request = chain.a();

        // The cache_holder value is an expiry in seconds that is used here, on the client.
        String cacheHolderCode = request.a("cache_holder");

        boolean needEncrypt = false;
        if (!TextUtils.isEmpty(cacheHolderCode)) {
            needEncrypt = true;
            // Removed before sending, so the header never goes out with the request.
            request = request.a().b("cache_holder").a();
        }

        ac response = chain.a(request);

        if (!needEncrypt) {
            return response;
        }

        ac.a_2 builder = response.b();

        // The value must be a decimal long. Otherwise NumberFormatException propagates after the
        // response has already arrived.
        long expires = Long.parseLong(cacheHolderCode);
        String expiresStr = HttpDateUtils.format(expires, TimeUnit.SECONDS);

        // Any Expires header from the server is replaced with the formatted local value.
        builder.f.c("Expires", expiresStr);

        return builder.a();
    }
}

/*
 * Turns a private cache_holder request header into an Expires response header. The header is
 * stripped before the request goes out, and its value, read as a count of seconds, is formatted as
 * an HTTP date on the response.
 */
package com.melratec.game.interceptor;

import android.text.TextUtils;

import com.melratec.game.net.ssl.HttpDateUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 
 * @desc Http Expires
 *
 */

public final class ExpiresHeaderInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String cacheHolderCode = request.header("cache_holder");

        boolean needEncrypt = false;
        if (!TextUtils.isEmpty(cacheHolderCode)) {
            needEncrypt = true;
            // Stripped so the server never receives it; the original value stays in
            // cacheHolderCode for the response step.
            request = request.newBuilder().removeHeader("cache_holder").build();
        }

        Response response = chain.proceed(request);

        if (!needEncrypt) {
            return response;
        }

        Response.Builder builder = response.newBuilder();

        // A non-numeric value makes Long.parseLong throw NumberFormatException, after the response
        // has already been fetched.
        long expires = Long.parseLong(cacheHolderCode);
        String expiresStr = HttpDateUtils.format(expires, TimeUnit.SECONDS);

        builder.header("Expires", expiresStr);

        return builder.build();
    }
}

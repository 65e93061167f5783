/*
 * Adds the app's version code as a client-ver header to every request before passing it on. Any
 * failure, from the version lookup or from later in the chain, is rethrown as an IOException.
 */
package com.melratec.game.interceptor;

import app.core.AppComponents;

import com.alterel.security.util.PackageUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

/**
 * 
 * @desc 客户端版本拦截器
 *
 */
public final class ClientVersionInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            Request request = chain.request();

            final StringBuilder builder = new StringBuilder(64);

            int versionCode = PackageUtils.getVersionCode(AppComponents.getInstance().context);
            builder.append(versionCode);

            // addHeader appends, so a request that already carries client-ver ends up with two
            // values.
            Request.Builder newRequestBuilder = request.newBuilder().addHeader("client-ver",builder.toString());

            return chain.proceed(newRequestBuilder.build());
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }
}

package com.melratec.game.interceptor;

import app.core.AppComponents;

import com.alterel.security.util.PackageUtils;

import e.aa;
import e.ac;
import e.u;

import java.io.IOException;

/**
 * 
 * @desc 客户端版本拦截器
 *
 */
public final class ClientVersionInterceptor implements u {

    @Override
    public final ac a(u.a_2 chain) throws IOException {
        try {
            aa request = chain.a();

            final StringBuilder builder = new StringBuilder(64);

            // Read on every request. Any failure becomes an IOException below.
            int versionCode = PackageUtils.getVersionCode(AppComponents.getInstance().context);
            builder.append(versionCode);

            // client-ver carries the version code as decimal text: 120 is sent as "120".
            aa.a_2 newRequestBuilder = request.a().b("client-ver",builder.toString());

            return chain.a(newRequestBuilder.a());
        } catch (Throwable e) {
            // Any Throwable, including runtime errors, reaches callers as an IOException.
            throw new IOException(e);
        }
    }
}

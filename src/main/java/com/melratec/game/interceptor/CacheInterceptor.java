/*
 * Applies cache and progress handling to each OkHttp call, based on network state and a
 * RequestConfig tag. Offline requests are forced onto the cache. Online ones may be forced to the
 * network, and a download or upload listener makes the call return early with a progress-reporting
 * body. Otherwise the response's Expires header decides whether its body is wrapped as cacheable,
 * and any Throwable is rethrown as an IOException.
 */
package com.melratec.game.interceptor;

import android.text.TextUtils;

import app.core.AppComponents;

import com.alterel.security.util.NetworkUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.app.util.ProcessContext;
import com.melratec.game.http.wrapper.ResponseBodyWrapper;
import com.melratec.game.lib.http.config.RequestConfig;
import com.melratec.game.progress.ProgressResponseBody;
import com.melratec.game.net.progress.ProgressRequestBody;
import com.melratec.game.net.ssl.HttpDateUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.CacheControl;
import okhttp3.Interceptor;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

/**
 *
 * @desc Http 缓存拦截器
 *
 */

@SuppressWarnings("TryWithIdenticalCatches")
public final class CacheInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            Request request = chain.request();

            // Without a network, the request is rebuilt with CacheControl.FORCE_CACHE and none of
            // the RequestConfig handling applies.
            if (!NetworkUtils.isNetworkAvailable(AppComponents.getInstance().settings.getAppContext())) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            } else {
                Object tag = request.tag();
                if (tag instanceof RequestConfig) {
                    RequestConfig requestConfig = (RequestConfig) tag;
                    // forceNetwork only changes the cache control; the listener checks below still
                    // run on the rebuilt request.
                    if (requestConfig.forceNetwork) {
                        request = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
                    }

                    // 响应进度处理
                    if (requestConfig.downloadListener != null) {
                        // The download branch returns here, so the Expires handling below never
                        // runs for it.
                        Response origin = chain.proceed(request);

                        Response.Builder newBuilder = origin.newBuilder();
                        newBuilder.body(new ProgressResponseBody(requestConfig.downloadListener, origin.body(), request.url().toString()));

                        return newBuilder.build();
                    }

                    // 请求体进度处理
                    if (requestConfig.uploadListener != null) {
                        RequestBody body = request.body();
                        ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, requestConfig.uploadListener);
                        // The body is wrapped to report upload progress, and in this branch the
                        // method is set to POST whatever the original method was.
                        return chain.proceed(request.newBuilder()
                                .method("POST", progressRequestBody)
                                .build());
                    }
                }
            }

            Response origin = chain.proceed(request);

            final String responseTime = origin.header("Expires");
            // A response with no Expires header, or an empty one, is returned untouched, without a
            // wrapper.
            if (TextUtils.isEmpty(responseTime)) {
                return origin;
            }

            // This stays false when the date cannot be parsed, so such responses are still
            // wrapped, but marked as not cacheable.
            boolean isCacheable = false;
            try {
                Date expireDate = HttpDateUtils.parse(responseTime);
                if (expireDate.compareTo(new Date()) >= 0) {
                    // Example: an Expires time still ahead of now, a request without no-cache, a
                    // response with no network part (served from cache) and an available network
                    // give true. An expiry equal to the current time also passes the compareTo
                    // check.
                    if (!request.cacheControl().noCache() && origin.networkResponse() == null && NetworkUtils.isNetworkAvailable(ProcessContext.getInstance().context)) {
                        isCacheable = true;
                    }
                }
            } catch (ParseException e) {
                ThrowableExtension.printStackTrace(e);
            }

            Response.Builder newBuilder = origin.newBuilder();
            newBuilder.body(new ResponseBodyWrapper(origin.body(), isCacheable));
            return newBuilder.build();
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }
}

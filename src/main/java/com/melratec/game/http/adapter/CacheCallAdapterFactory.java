/*
 * Retrofit call adapter factory that never supplies an adapter itself. For Call and Observable
 * methods carrying a CacheConfig, it builds an OkHttpClient from the shared NetClients client,
 * applying timeouts first and retry settings on top. It then writes that client into the
 * Retrofit's callFactory field by reflection. Every path ends in null or nextCallAdapter, so a
 * factory that really adapts the call must be registered after this one.
 */
package com.melratec.game.http.adapter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.http.annotation.CacheConfig;
import com.melratec.game.http.config.Timeouts;
import com.melratec.game.interceptor.RetryInterceptor;
import com.melratec.game.net.ssl.NetClients;
import com.melratec.game.app.util.ReflectionUtils;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class CacheCallAdapterFactory extends CallAdapter.Factory {
    private static final CacheCallAdapterFactory INSTANCE = new CacheCallAdapterFactory();

    public static CacheCallAdapterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public final CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Other return types get null, so Retrofit asks the remaining factories.
        Class<?> rawType = getRawType(type);
        if (rawType == Call.class || rawType == Observable.class) {
            CacheConfig config = null;
            if (annotations != null && annotations.length > 0) {
                for (Annotation annotation : annotations) {
                    if (annotation instanceof CacheConfig) {
                        config = (CacheConfig) annotation;
                        break;
                    }
                }

                // Without a CacheConfig the Retrofit is left unchanged.
                if (config == null) {
                    return retrofit.nextCallAdapter(this, type, annotations);
                }

                boolean cache = config.enabled();
                int count = config.retryCount();
                long connectTimeout = config.connectTimeout();
                long readTimeout = config.readTimeout();
                long writeTimeout = config.writeTimeout();

                OkHttpClient newOkHttpClient = null;
                // Only non-default timeouts trigger a new client. Non-positive values fall back to
                // 60000, and connect and read are capped at the write timeout: connect 10000, read
                // 0, write 20000 gives connect 10000, read min(60000, 20000) = 20000, write 20000.
                if (connectTimeout != 60000L || readTimeout != 60000L || writeTimeout != 60000L) {
                    OkHttpClient okHttpClient = NetClients.okHttpClient();
                    OkHttpClient.Builder builder = okHttpClient.newBuilder();
                    long effectiveWriteTimeout = writeTimeout <= 0 ? 60000L : writeTimeout;
                    builder.connectTimeout(Math.min(connectTimeout <= 0 ? 60000L : connectTimeout, effectiveWriteTimeout), Timeouts.unit);
                    builder.readTimeout(Math.min(readTimeout <= 0 ? 60000L : readTimeout, effectiveWriteTimeout), Timeouts.unit);
                    builder.writeTimeout(effectiveWriteTimeout, Timeouts.unit);
                    newOkHttpClient = builder.build();
                }

                // Retries are added when caching is on or a retry count is set: enabled with
                // retryCount 0 gives a RetryInterceptor of 5, and retryCount 3 gives 3. Starting
                // from the timeout client keeps both settings.
                if (cache || count > 0) {
                    OkHttpClient.Builder builder = newOkHttpClient != null ? newOkHttpClient.newBuilder() : NetClients.okHttpClient().newBuilder();
                    builder.retryOnConnectionFailure(true);
                    if (count <= 0) {
                        count = 5;
                    }
                    RetryInterceptor interceptor = new RetryInterceptor(count);
                    builder.addInterceptor(interceptor);
                    newOkHttpClient = builder.build();
                }
                // The field belongs to the Retrofit, so the new client serves later calls through
                // that instance too, not just this method; a failed reflective write is only
                // logged.
                if (newOkHttpClient != null) {
                    // swap the client used by this Retrofit instance for the customised one
                    try {
                        ReflectionUtils.setField(retrofit, "callFactory", newOkHttpClient);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            } else {
                // Null or empty annotations cannot hold a CacheConfig.
                return retrofit.nextCallAdapter(this, type, annotations);
            }

            return retrofit.nextCallAdapter(this, type, annotations);
        }
        return null;
    }
}

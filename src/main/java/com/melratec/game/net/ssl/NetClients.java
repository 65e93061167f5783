/*
 * Builds the app's shared HTTP stack lazily: the first okHttpClient() call creates one
 * OkHttpClient with timeouts, a disk cache, interceptors, a pooled dispatcher and TLS settings
 * from HttpDateUtils. The first retrofit() call builds a Retrofit on top of that same client. Both
 * sit in memoizing suppliers, so each is built once, on first use, and later retrofit() calls
 * return copies that share the one client.
 */
package com.melratec.game.net.ssl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.app.util.AppEnvironment;
import com.melratec.game.threadpool.HttpThreadPool;
import com.melratec.game.http.adapter.CacheCallAdapterFactory;
import com.melratec.game.http.converter.FileConverterFactory;
import com.melratec.game.http.converter.JsonConverterFactory;
import com.melratec.game.exec.ExecutorWrapper;
import com.melratec.game.interceptor.CacheInterceptor;
import com.melratec.game.interceptor.ClientVersionInterceptor;
import com.melratec.game.interceptor.ExpiresHeaderInterceptor;
import com.melratec.game.interceptor.LoggingInterceptor;
import com.melratec.game.interceptor.PassthroughInterceptor;
import com.melratec.game.util.supplier.Supplier;
import com.melratec.game.util.supplier.Suppliers;
import com.melratec.game.http.config.Timeouts;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Net client
 */
public final class NetClients {

    private static final Supplier<OkHttpClient> okHttpClientSupplier =
            Suppliers.memoize(
                    new Supplier<OkHttpClient>() {
                        @Override
                        public OkHttpClient get() {
                            return createClient();
                        }

                        private OkHttpClient createClient() {
                            final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
                            okHttpClientBuilder.connectTimeout(60000L, Timeouts.unit);
                            okHttpClientBuilder.readTimeout(60000L, Timeouts.unit);
                            okHttpClientBuilder.writeTimeout(60000L, Timeouts.unit);

                            // Response cache capped at 10 * 1024 * 1024 = 10,485,760 bytes, stored
                            // in the directory AppEnvironment returns for the application.
                            okHttpClientBuilder.cache(new Cache(AppEnvironment.getNetCacheDir(MelraTecApplication.getInstance()), 10L * 1024 * 1024));
                            // Application interceptors run in the order added, once per call and
                            // even when the cache answers, so the version interceptor sees the
                            // request before the cache interceptor.
                            okHttpClientBuilder.addInterceptor(new ClientVersionInterceptor());
                            okHttpClientBuilder.addInterceptor(new CacheInterceptor());
                            // Network interceptors run in this order only for requests that
                            // actually reach the network, and they see responses before the cache
                            // stores them.
                            okHttpClientBuilder.addNetworkInterceptor(new PassthroughInterceptor());
                            okHttpClientBuilder.addNetworkInterceptor(new ExpiresHeaderInterceptor());
                            okHttpClientBuilder.addNetworkInterceptor(new LoggingInterceptor());

                            // Calls are dispatched on the shared HttpThreadPool executor instead
                            // of OkHttp's own pool.
                            okHttpClientBuilder.dispatcher(new Dispatcher(new ExecutorWrapper(HttpThreadPool.SingletonHolder.getInstance().executor)));
                            try {
                                final X509TrustManager trustManager = HttpDateUtils.getTrustManager();
                                final SSLSocketFactory sslSocketFactory = HttpDateUtils.getSslSocketFactory();

                                // Throwing here jumps to the catch, so neither the socket factory
                                // nor the hostname verifier is set and OkHttp's default TLS setup
                                // remains.
                                if (trustManager == null) {
                                    throw new NullPointerException("trustManager == null");
                                }
                                okHttpClientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
                                okHttpClientBuilder.hostnameVerifier(HttpDateUtils.getHostnameVerifier());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return okHttpClientBuilder.build();
                        }
                    });

    private static final Supplier<Retrofit> retrofitSupplier =
            Suppliers.memoize(
                    new Supplier<Retrofit>() {
                        @Override
                        public Retrofit get() {
                            final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                            // The base URL can be overridden with the NetClients.baseUrl system
                            // property; HttpUrl.get throws IllegalArgumentException if the value
                            // is not a valid http or https URL.
                            final Retrofit.Builder urlBuilder = retrofitBuilder.baseUrl(HttpUrl.get(System.getProperty("NetClients.baseUrl", "http://10.60.109.200:8888")));
                            urlBuilder.client(NetClients.okHttpClient());
                            // Retrofit tries factories in the order added, so the cache call
                            // adapter comes before RxJava2, and the file and JSON converters see
                            // each type before Gson, which takes whatever they decline.
                            final Retrofit.Builder factoryBuilder = urlBuilder
                                    .addCallAdapterFactory(CacheCallAdapterFactory.getInstance())
                                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                    .addConverterFactory(FileConverterFactory.getInstance())
                                    .addConverterFactory(JsonConverterFactory.getInstance());
                            factoryBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
                            // Builder methods return the same builder, so building retrofitBuilder
                            // includes everything set through urlBuilder and factoryBuilder.
                            return retrofitBuilder.build();
                        }
                    });

    private static final Supplier<Gson> gsonSupplier =
            Suppliers.memoize(
                    new Supplier<Gson>() {
                        @Override
                        public Gson get() {
                            return new GsonBuilder().create();
                        }
                    });

    public static final OkHttpClient okHttpClient() {
        return okHttpClientSupplier.get();
    }

    /**
     * newBuilder().build() returns a fresh Retrofit on each call with the stored base URL, client
     * and factories; the memoized instance itself is never returned.
     */
    public static final Retrofit retrofit() {
        return retrofitSupplier.get().newBuilder().build();
    }
}

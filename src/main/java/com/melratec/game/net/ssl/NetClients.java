package com.melratec.game.net.ssl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melratec.game.base.app.ProcessUtils;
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

import e.n;
import e.t;
import e.x;

import g.a.a.h_2;
import g.p;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Net client
 */
public final class NetClients {

    private static final Supplier<e.x> okHttpClientSupplier =
            Suppliers.memoize(
                    new Supplier<e.x>() {
                        @Override
                        public e.x get() {
                            return createClient();
                        }

                        private e.x createClient() {
                            final x.a_2 okHttpClientBuilder = new x.a_2();
                            okHttpClientBuilder.b(60000L, Timeouts.unit);
                            okHttpClientBuilder.c(60000L, Timeouts.unit);
                            okHttpClientBuilder.a(60000L, Timeouts.unit);

                            okHttpClientBuilder.j = new e.c_2(AppEnvironment.getNetCacheDir(ProcessUtils.getContext()));
                            okHttpClientBuilder.k = null;
                            okHttpClientBuilder.a(new ClientVersionInterceptor());
                            okHttpClientBuilder.a(new CacheInterceptor());
                            okHttpClientBuilder.b(new PassthroughInterceptor());
                            okHttpClientBuilder.b(new ExpiresHeaderInterceptor());
                            okHttpClientBuilder.b(new LoggingInterceptor());

                            okHttpClientBuilder.a = new n(new ExecutorWrapper(HttpThreadPool.SingletonHolder.getInstance().executor));
                            try {
                                final X509TrustManager trustManager = HttpDateUtils.getTrustManager();
                                final SSLSocketFactory sslSocketFactory = HttpDateUtils.getSslSocketFactory();

                                if (trustManager == null) {
                                    throw new NullPointerException("trustManager == null");
                                }
                                okHttpClientBuilder.m_3 = sslSocketFactory;
                                okHttpClientBuilder.n = e.a.g.e_2.b().a(trustManager);
                                okHttpClientBuilder.o_3 = HttpDateUtils.getHostnameVerifier();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return okHttpClientBuilder.a();
                        }
                    });

    private static final Supplier<g.n> retrofitSupplier =
            Suppliers.memoize(
                    new Supplier<g.n>() {
                        @Override
                        public g.n get() {
                            final g.n.a_2 retrofitBuilder = new g.n.a_2();
                            final g.n.a_2 urlBuilder = retrofitBuilder.a(t.e("http://10.60.109.200:8888"));
                            urlBuilder.a = p.a(NetClients.okHttpClient(), "factory == null");
                            final g.n.a_2 factoryBuilder = urlBuilder
                                    .a(CacheCallAdapterFactory.getInstance())
                                    .a(new h_2())
                                    .a(FileConverterFactory.getInstance())
                                    .a(JsonConverterFactory.getInstance());
                            factoryBuilder.a(new g.b.a.a_2(new Gson()));
                            return retrofitBuilder.a();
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

    public static final x okHttpClient() {
        return okHttpClientSupplier.get();
    }

    public static final g.n retrofit() {
        return retrofitSupplier.get().a().a();
    }
}

/*
 * Date helpers for HTTP headers plus lazily built TLS objects for the HTTP clients. parse and
 * format each use a fresh GMT formatter in the "Thu, 01 Jan 1970 00:00:00 GMT" form. init builds
 * the trust manager and socket factory once; both getters call it first, so the first caller pays
 * for the setup.
 */
package com.melratec.game.net.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTP date headers (Expires) and the TLS pieces of the HTTP clients: the platform's default trust
 * manager, an SSL socket factory built on it, and the default hostname verifier.
 */
public final class HttpDateUtils {
    private static X509TrustManager trustManager;
    private static SSLSocketFactory sslSocketFactory;

    /**
     * A new formatter per call, because SimpleDateFormat is not thread-safe and these methods have
     * no lock.
     */
    private static SimpleDateFormat httpDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    public static Date parse(String date) throws ParseException {
        return httpDateFormat().parse(date);
    }

    /** The HTTP date that lies the given duration from now. */
    public static String format(long duration, TimeUnit unit) {
        // For example format(1, TimeUnit.HOURS) gives the date 3,600,000 ms from now, as an
        // Expires value.
        return httpDateFormat().format(new Date(System.currentTimeMillis() + unit.toMillis(duration)));
    }

    public static synchronized void init() {
        // A non-null factory marks a finished init; since the method is synchronized, concurrent
        // first calls build it only once.
        if (sslSocketFactory != null) {
            return;
        }
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    // If several X509 managers are returned, the last one is kept.
                    trustManager = (X509TrustManager) manager;
                }
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Wrapped as unchecked so the getters need no throws clause; the factory stays null,
            // so the next call tries again.
            throw new IllegalStateException(e);
        }
    }

    public static X509TrustManager getTrustManager() {
        init();
        return trustManager;
    }

    public static SSLSocketFactory getSslSocketFactory() {
        init();
        return sslSocketFactory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}

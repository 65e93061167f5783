/*
 * Gives the app Retrofit service proxies, synchronous execution of ApiResponse calls, and raw HTTP
 * PUT uploads. createService reuses the shared Retrofit from NetClients unless a different base
 * URL is requested. executeCall runs a call through a CachedHttpWorker, and uploadFile streams a
 * file through copyStream. executeCall turns an IOException into null and uploadFile turns any
 * exception into -1, both after logging the stack trace.
 */
package com.melratec.game.http;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.net.ssl.NetClients;
import com.melratec.game.net.worker.CachedHttpWorker;
import com.melratec.game.app.util.Preconditions;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Retrofit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApiClient {
    private ApiClient() {
    }

    /**
     * Holder idiom: INSTANCE is built on the first use of InstanceHolder, not when ApiClient is
     * loaded.
     */
    public static final class InstanceHolder {
        public static final ApiClient INSTANCE = new ApiClient();
    }

    public static <S> S createService(String baseUrl, Class<S> service) {
        String host = Preconditions.checkNotNull(NetClients.retrofit().baseUrl().toString());
        // Base URLs are compared as exact strings, so a difference of only a trailing slash still
        // gets its own Retrofit; a null or empty baseUrl uses the shared one, and the copy keeps
        // the shared instance's converters and call adapters.
        if (!TextUtils.isEmpty(baseUrl) && !host.equals(baseUrl)) {
            Retrofit.Builder builder = NetClients.retrofit().newBuilder();
            builder.baseUrl(HttpUrl.get(baseUrl));
            return builder.build().create(service);
        }
        return NetClients.retrofit().create(service);
    }

    public static <T> ApiResponse<T> executeCall(Call<ApiResponse<T>> call) {
        Call<ApiResponse<T>> checkedCall = Preconditions.checkNotNull(call);
        CachedHttpWorker<ApiResponse<T>> httpWorker = new CachedHttpWorker<>(checkedCall);
        try {
            // An IOException from execute is logged and gives null, so callers must check for
            // null.
            return (ApiResponse<T>) httpWorker.execute().body();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Sends the file with an HTTP PUT and returns the response code, or -1 on failure.
     */
    public static int uploadFile(File file, String url) {
        HttpURLConnection urlConnection = null;
        FileInputStream fileInputStream = null;
        OutputStream outputStream = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("PUT");
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            fileInputStream = new FileInputStream(file);
            // The whole file is written and flushed before getResponseCode, which sends the
            // request and waits for the reply.
            outputStream = urlConnection.getOutputStream();
            copyStream(fileInputStream, outputStream);
            outputStream.flush();
            int responseCode = urlConnection.getResponseCode();
            urlConnection.disconnect();
            return responseCode;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Reached by a malformed URL, a non-HTTP URL failing the cast, a missing file or a
            // network error.
            return -1;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Copies in chunks of at most 4096 bytes until read gives -1, e.g. 4096, 4096 and 1808 for a
     * 10,000-byte file, and returns the total, which uploadFile ignores.
     */
    private static long copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buff = new byte[4096];
        long count = 0;
        while (true) {
            int len = in.read(buff);
            if (len < 0) break;
            out.write(buff, 0, len);
            count += len;
        }
        return count;
    }
}

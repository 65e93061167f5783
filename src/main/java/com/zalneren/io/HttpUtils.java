/*
 * Fetches a URL with HTTP GET and returns the response body as a string, or null. fetchUrl makes
 * one request, accepts status codes 200 to 207, reads the body into a buffer, and closes the
 * connection and reader in finally. When that attempt yields nothing it calls itself with one
 * fewer try, so retries run back to back until one succeeds or the count reaches zero.
 */
package com.zalneren.io;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET helper
 */
public final class HttpUtils {
	
    public static String fetchUrl(final String strURL, final int timeout,
            final int tryCount) {
        // Also the recursion's stop: a call with tryCount 0 returns null at once.
        if (strURL == null || timeout <= 0 || tryCount <= 0) {
            return null;
        }
        
        HttpURLConnection httpuc = null;
        BufferedReader reader = null;
        String result = null;
        
        try {
            // http get connection
            final URL url = new URL(strURL);
            httpuc = (HttpURLConnection) url.openConnection();
            // timeout is in milliseconds and bounds only the connect phase.
            httpuc.setConnectTimeout(timeout);
            httpuc.setRequestMethod("GET");
            httpuc.setRequestProperty("Charset", "utf8");
            httpuc.setUseCaches(false);
            httpuc.setDoInput(true);
            httpuc.setDoOutput(false);
            
            httpuc.connect();
            final int responseCode = httpuc.getResponseCode();
            // Any 2xx code from 200 to 207 counts as success; other codes make this attempt return
            // null.
            if (responseCode >= HttpURLConnection.HTTP_OK
                    && responseCode <= 207) {
                // payload content
                final StringBuilder strBuilder = new StringBuilder();
                final char[] buf = new char[1024];
                // No charset is given, so bytes are decoded with the platform default charset.
                reader = new BufferedReader(new InputStreamReader(
                        httpuc.getInputStream()));
                for (;;) {
                    final int offset = reader.read(buf);
                    if (offset < 0) {
                        break;
                    }
                    if (offset > 0) {
                        strBuilder.append(buf, 0, offset);
                    }
                }
                // An empty body is treated like a failure and triggers a retry.
                if (strBuilder.length() > 0) {
                    result = strBuilder.toString();
                }
                
                // completion hook
                httpuc.getURL().toString();
                onFetchDone();
            } else {
                result = null;
            }
            
        } catch (final Exception e) {
        } finally {
            if (httpuc != null) {
                try {
                    httpuc.disconnect();
                } catch (final Exception e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (final Exception e) {
                }
            }
        }
        
        // Null from a bad status, empty body or exception retries; example: tryCount 3 makes at
        // most three requests, and the fourth call gets 0 and returns null.
        if (result == null) {
            result = fetchUrl(strURL, timeout, tryCount - 1);
        }

        return result;
    }

    private static synchronized void onFetchDone() {
        // hook point
    }
}

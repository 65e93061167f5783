/*
 * Sends one crash file to a report server as a multipart/form-data POST and returns whether the
 * server accepted it. The URL comes from a system property with a built-in default, to which fixed
 * app_name and lang parameters and the caller's type are appended. HTTPS connections get their
 * socket factory and hostname verifier from HttpDateUtils, which is initialised first. The body is
 * a single file part streamed in 1024-byte chunks, after which the traffic is recorded and the
 * first response line is checked. Any exception is printed and gives false.
 */
package com.melratec.game.crash.report;

import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.crash.report3.NetworkUsageTracker;
import com.melratec.game.net.ssl.HttpDateUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public final class CrashFileUploader {
    public static boolean uploadFile(String fileName, String type, File file) {
        boolean success = false;
        try {
            byte[] buffer = new byte[1024];
            String dashes = "--";
            String boundary = "7d51e5840296";
            String lineEnd = "\r\n";
            String urlString = System.getProperty("CrashFileUploader.url", "https://crash.example/common_dump.php") + "?app_name=com.melratec." + "game" + "&lang=" + "en" + "&type=" + type;
            URL url = new URL(urlString);
            HttpURLConnection httpURLConnection;
            if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                HttpDateUtils.init();
                SSLSocketFactory socketFactory = HttpDateUtils.getSslSocketFactory();
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection = httpsURLConnection;
                httpsURLConnection.setSSLSocketFactory(socketFactory);
                httpsURLConnection.setHostnameVerifier(HttpDateUtils.getHostnameVerifier());
            } else {
                httpURLConnection = (HttpURLConnection) url.openConnection();
            }
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            // The same boundary string must open the part and close the body below; the header and
            // the body have to agree on it.
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            httpURLConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 1.1.4322;");
            DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            // Part layout: a boundary line, a disposition header for field "filename" carrying the
            // caller's fileName, a blank line, the raw file bytes, a line end, then the closing
            // boundary with trailing dashes.
            dataOutputStream.writeBytes(dashes + boundary + lineEnd);
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"filename\"; filename=\"" + fileName + "\"" + lineEnd);
            dataOutputStream.writeBytes(lineEnd);
            dataOutputStream.flush();
            FileInputStream fileInputStream = new FileInputStream(file);
            while (true) {
                int read = fileInputStream.read(buffer, 0, buffer.length);
                // read returns -1 at end of file, which ends the loop.
                if (read <= 0) {
                    break;
                }
                dataOutputStream.write(buffer, 0, read);
            }
            fileInputStream.close();
            dataOutputStream.writeBytes(lineEnd);
            dataOutputStream.writeBytes(dashes + boundary + dashes + lineEnd);
            dataOutputStream.flush();
            dataOutputStream.close();
            // The recorded total is the bytes written through the stream plus the response
            // Content-Length, which is -1 when the server sends none.
            NetworkUsageTracker.recordTraffic("CrashFile", urlString, dataOutputStream.size() + httpURLConnection.getContentLength());
            DataInputStream dataInputStream = new DataInputStream(httpURLConnection.getInputStream());
            // Success is set when the trimmed first line is exactly "0", or is JSON whose code is
            // "0". For example, both {"code":"0"} and {"code":0} succeed, because optString
            // converts the number. Text that is not JSON throws and returns false through the
            // catch.
            String response = dataInputStream.readLine();
            if (response != null) {
                response = response.trim();
                if (response.equals("0")) {
                    success = true;
                } else {
                    String code = new JSONObject(response).optString("code");
                    if (code != null && code.equals("0")) {
                        success = true;
                    }
                }
            }
            new StringBuilder("Upload crash file result = ").append(success).append(" s = ").append(response);
            Logger.logVerbose();
            dataInputStream.close();
            return success;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return success;
    }
}

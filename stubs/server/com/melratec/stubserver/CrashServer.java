/*
 * Stand-in for the crash servers (crash.report.CrashSignature's crash-key ping,
 * "https://crash.example/api/index", and crash.report.CrashFileUploader's dump upload,
 * "https://crash.example/common_dump.php"). Plain HTTP on 127.0.0.1 (okhttp3 mockwebserver); point
 * the app at it with -DCrashSignature.url=<url()>api/index and
 * -DCrashFileUploader.url=<url()>common_dump.php.
 *   GET /api/index?...&calc=<crc> -> 200 "ok" when calc is the CRC32 of the query before it plus
 *   "&calc=example_salt", 400 otherwise; keeps the dumpkey.
 *   POST /common_dump.php?app_name=..&lang=..&type=dump|anr, multipart with one zip file -> "0" when
 *   the part is a zip holding at least one file (kept in uploads by name), {"code":"1"} otherwise.
 */
package com.melratec.stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class CrashServer extends Dispatcher {

    /** An accepted upload: its type and the files in its zip (name to content). */
    public static final class Upload {
        public final String type;
        public final Map<String, String> files;

        Upload(String type, Map<String, String> files) {
            this.type = type;
            this.files = files;
        }
    }

    private final MockWebServer server = new MockWebServer();
    public final BlockingQueue<Upload> uploads = new LinkedBlockingQueue<>();
    public final List<String> dumpKeys = new CopyOnWriteArrayList<>();

    public CrashServer() {
        server.setDispatcher(this);
    }

    private static CrashServer shared;

    /** One crash server for the tests of this JVM, started on first use; sets the app's settings. */
    public static synchronized CrashServer shared() throws IOException {
        if (shared == null) {
            shared = new CrashServer();
            String base = shared.start(0);
            System.setProperty("CrashSignature.url", base + "api/index");
            System.setProperty("CrashFileUploader.url", base + "common_dump.php");
        }
        return shared;
    }

    public String start(int port) throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), port);
        return url();
    }

    public String url() {
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if ("/api/index".equals(url.encodedPath()) && "GET".equals(request.getMethod())) {
            String query = url.encodedQuery() == null ? "" : url.encodedQuery();
            int calc = query.lastIndexOf("&calc=");
            if (calc < 0) {
                return new MockResponse().setResponseCode(400);
            }
            CRC32 crc = new CRC32();
            crc.update(("?" + query.substring(0, calc) + "&calc=example_salt").getBytes(StandardCharsets.UTF_8));
            if (!Long.toString(crc.getValue()).equals(query.substring(calc + "&calc=".length()))) {
                return new MockResponse().setResponseCode(400);
            }
            dumpKeys.add(url.queryParameter("dumpkey"));
            return new MockResponse().setBody("ok");
        }
        if ("/common_dump.php".equals(url.encodedPath()) && "POST".equals(request.getMethod())) {
            Map<String, String> files = unzip(filePart(request));
            if (files == null || files.isEmpty()) {
                return new MockResponse().setBody("{\"code\":\"1\"}");
            }
            uploads.add(new Upload(url.queryParameter("type"), files));
            return new MockResponse().setBody("0");
        }
        return new MockResponse().setResponseCode(404);
    }

    /** The bytes of the first multipart part (between its blank line and the next boundary). */
    private static byte[] filePart(RecordedRequest request) {
        String contentType = request.getHeader("Content-Type");
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] body = request.getBody().readByteArray();
        byte[] boundary = ("\r\n--" + contentType.substring(b + "boundary=".length())).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (start < 0) {
            return null;
        }
        start += 4;
        int end = indexOf(body, boundary, start);
        if (end < 0) {
            return null;
        }
        byte[] part = new byte[end - start];
        System.arraycopy(body, start, part, 0, part.length);
        return part;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> unzip(byte[] zip) {
        if (zip == null) {
            return null;
        }
        Map<String, String> files = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                files.put(entry.getName(), out.toString("UTF-8"));
            }
        } catch (IOException e) {
            return null;
        }
        return files;
    }

    public static void main(String[] args) throws Exception {
        CrashServer crash = new CrashServer();
        System.out.println("crash server stand-in at " + crash.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        while (true) {
            Upload u = crash.uploads.take();
            System.out.println("crash upload " + u.type + " " + u.files.keySet());
        }
    }
}

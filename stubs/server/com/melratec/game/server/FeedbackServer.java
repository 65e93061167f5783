/*
 * Stand-in for the feedback upload service ("https://feedback-primary.example/report", secondary
 * "https://feedback-secondary.example/report"): it takes the multipart form the feedback page posts
 * (form fields, the "log" zip and "image_<n>" screenshots) and keeps each report. It answers
 * {"code":0} when the report names its app and carries content, else a non-zero code with the reason.
 * A plain HTTP server on 127.0.0.1 (okhttp3 mockwebserver).
 * Start: run main(), then start the app with -DFeedbackFileManager.primaryUrl=<printed url>.
 */
package com.melratec.game.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class FeedbackServer extends Dispatcher {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

    private final MockWebServer server = new MockWebServer();
    private final List<Report> reports = new CopyOnWriteArrayList<>();

    /** One received report: its form fields and its file parts (name -> size in bytes). */
    public static final class Report {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, Integer> files = new LinkedHashMap<>();
    }

    private static FeedbackServer shared;

    /** One server for the tests of this JVM; the app is pointed at it through its setting. */
    public static synchronized FeedbackServer shared() throws IOException {
        if (shared == null) {
            shared = new FeedbackServer();
            System.setProperty("FeedbackFileManager.primaryUrl", shared.start(0));
        }
        return shared;
    }

    public FeedbackServer() {
        server.setDispatcher(this);
    }

    /** Starts on 127.0.0.1 and returns the upload URL ("http://127.0.0.1:port/report"). */
    public String start(int port) throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), port);
        return "http://127.0.0.1:" + server.getPort() + "/report";
    }

    public List<Report> reports() {
        return reports;
    }

    /** Every upload received, accepted or not. */
    public int requestCount() {
        return server.getRequestCount();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("feedback stand-in at " + new FeedbackServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (!"POST".equals(request.getMethod()) || !"/report".equals(request.getRequestUrl().encodedPath())) {
            return new MockResponse().setResponseCode(404);
        }
        String type = request.getHeader("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0 || !type.startsWith("multipart/form-data")) {
            return answer(2, "multipart/form-data with a boundary expected");
        }
        Report report = parse(request.getBody().readByteArray(), "--" + type.substring(at + "boundary=".length()).trim());
        if (report == null) {
            return answer(2, "malformed multipart body");
        }
        String appId = report.fields.get("app_id");
        String content = report.fields.get("content");
        if (appId == null || !appId.matches("\\d+")) {
            return answer(1, "app_id missing");
        }
        if (content == null || content.trim().isEmpty()) {
            return answer(1, "content missing");
        }
        reports.add(report);
        return answer(0, "ok");
    }

    private static MockResponse answer(int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    // Parts are "--boundary CRLF headers CRLF CRLF data CRLF"; the body ends with "--boundary--".
    // Read as ISO-8859-1 so file bytes keep their length; field values are UTF-8.
    private static Report parse(byte[] body, String delimiter) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (!text.startsWith(delimiter)) {
            return null;
        }
        Report report = new Report();
        int pos = delimiter.length();
        while (text.startsWith("\r\n", pos)) {
            int headersEnd = text.indexOf("\r\n\r\n", pos);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            Matcher m = NAME.matcher(text.substring(pos, headersEnd));
            if (!m.find()) {
                return null;
            }
            String data = text.substring(headersEnd + 4, next);
            if (m.group(2) != null) {
                report.files.put(m.group(1), data.length());
            } else {
                report.fields.put(m.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            pos = next + 2 + delimiter.length();
        }
        return text.startsWith("--", pos) ? report : null;
    }
}

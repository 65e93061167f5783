/*
 * Stand-in for the push server the app registers its push token with and reports pushes to
 * (com.melratec.fcm: MelraTecFirebaseInstanceIDService.uploadToken, MelraTecFirebaseMessagingService.report*).
 * A plain HTTP server on 127.0.0.1 (okhttp3 mockwebserver); answers are computed from the request.
 *   GET /register?regid=<token>&aid=...&...            -> {"code":0,"regid":...}; keeps the token per aid
 *   GET /report?pushid=<id>&action=show|click|remove|ignore -> {"code":0,"pushid":...,"action":...}
 * Anything else: 400 or 404. Start: run main(), then start the app with -DMelraTecFirebaseInstanceIDService.pushServer=<printed url>.
 */
package com.melratec.stubserver;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class PushServer extends Dispatcher {
    private static PushServer shared;

    private final MockWebServer server = new MockWebServer();
    /** Registered tokens by device aid, and every registration in arrival order. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final BlockingQueue<String> registrations = new LinkedBlockingQueue<>();
    /** Reports as "action:pushid", in arrival order. */
    public final BlockingQueue<String> reports = new LinkedBlockingQueue<>();

    /** One server for the whole test run; the app is pointed at it through MelraTecFirebaseInstanceIDService.pushServer. */
    public static synchronized PushServer shared() throws IOException {
        if (shared == null) {
            shared = new PushServer();
            String url = System.getProperty("MelraTecFirebaseInstanceIDService.pushServer", "");
            if (url.startsWith("http://127.0.0.1:")) {
                shared.start(okhttp3.HttpUrl.get(url).port());
            } else {
                System.setProperty("MelraTecFirebaseInstanceIDService.pushServer", shared.start());
            }
        }
        return shared;
    }

    public PushServer() {
        server.setDispatcher(this);
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL ("http://127.0.0.1:port"). */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), port);
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Optional argument: the port. */
    public static void main(String[] args) throws IOException {
        System.out.println(new PushServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        switch (url.encodedPath()) {
            case "/register": {
                String regid = url.queryParameter("regid");
                if (regid == null || regid.isEmpty()) {
                    return new MockResponse().setResponseCode(400);
                }
                String aid = url.queryParameter("aid");
                tokens.put(aid == null ? "" : aid, regid);
                registrations.add(regid);
                return json("{\"code\":0,\"regid\":\"" + regid + "\"}");
            }
            case "/report": {
                String pushId = url.queryParameter("pushid");
                String action = url.queryParameter("action");
                if (pushId == null || !Arrays.asList("show", "click", "remove", "ignore").contains(action)) {
                    return new MockResponse().setResponseCode(400);
                }
                reports.add(action + ":" + pushId);
                return json("{\"code\":0,\"pushid\":\"" + pushId + "\",\"action\":\"" + action + "\"}");
            }
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}

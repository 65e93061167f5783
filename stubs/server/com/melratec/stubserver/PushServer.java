/*
 * Stand-in for the push server the app registers its push token with and reports shown pushes to
 * (com.melratec.fcm: MelraTecFirebaseInstanceIDService.uploadToken, MelraTecFirebaseMessagingService.report*).
 * Plain HTTP on 127.0.0.1; point the app at it with -Dmelratec.push.server=<url()>.
 *   GET /register?regid=<token>&aid=...  -> {"code":0,"regid":...} and keeps the token for the aid
 *   GET /report?pushid=<id>&action=show|click|remove|ignore -> {"code":0,"pushid":...,"action":...}
 * Anything else: 400 or 404.
 */
package com.melratec.stubserver;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class PushServer extends Dispatcher {

    /** Registered tokens by device aid. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static MockWebServer start(PushServer dispatcher) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(dispatcher);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return server;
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
                return json("{\"code\":0,\"regid\":\"" + regid + "\"}");
            }
            case "/report": {
                String pushId = url.queryParameter("pushid");
                String action = url.queryParameter("action");
                if (pushId == null || !Arrays.asList("show", "click", "remove", "ignore").contains(action)) {
                    return new MockResponse().setResponseCode(400);
                }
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

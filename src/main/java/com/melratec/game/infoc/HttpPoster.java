/*
 * Sends payloads as text/plain HTTP POSTs on a background thread and reports each outcome to a
 * callback. A post succeeds only when the HTTP status is successful and the reply parses, through
 * PostResult, with result equal to 1. The server's time is then handed to onResult; every other
 * outcome goes to onError.
 */
package com.melratec.game.infoc;

import android.text.TextUtils;

import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class HttpPoster implements Poster {

    /**
     * When null, each post starts its own named thread, so posts are not queued or limited.
     */
    ThreadPoolExecutor executor;

    public final void post(PostPayload postPayload, String str, Poster.Callback callback) {
        if (this.executor == null) {
            new Thread(new PostTask(postPayload, str, callback), "KHttpPoster:post").start();
        } else {
            this.executor.execute(new PostTask(postPayload, str, callback));
        }
    }

    private static final class PostTask implements Runnable {
        /**
         * Built once when PostTask is first loaded and shared by every task, with 60-second
         * connect and write timeouts.
         */
        private static OkHttpClient client;
        private final Poster.Callback callback;
        private final PostPayload payload;
        private final String url;

        static {
            initClient();
        }

        private static synchronized void initClient() {
            Logger.logVerbose();
            client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
        }

        private PostTask(PostPayload postPayload, String str, Poster.Callback callback) {
            this.url = str;
            this.payload = postPayload;
            this.callback = callback;
        }

        @Override // java.lang.Runnable
        public final synchronized void run() {
            PostResult postResult = null;
            boolean succeeded = false;
            try {
                new StringBuilder("going to sending tb: ").append(this.payload.tag).append(", ").append(this.payload.body.length).append(", ").append(this.url);
                Logger.logVerbose();
                Request request = new Request.Builder().url(this.url).method("POST", RequestBody.create(MediaType.parse("text/plain"), this.payload.body)).build();
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                    // A non-successful HTTP status is treated as a failure without the body being
                    // read.
                    if (response.isSuccessful()) {
                        String content = response.body().string();
                        postResult = PostResult.parse(content);
                        // A null parse result, or any result other than 1, counts as a failure and
                        // is only logged.
                        if (postResult == null || postResult.result != 1) {
                            if (postResult != null) {
                                new StringBuilder("send error(").append(postResult.result).append(") tb: ").append(this.payload.tag).append(" ").append(content);
                                Logger.logVerbose();
                            } else {
                                new StringBuilder("send error result null").append(this.payload.tag);
                                Logger.logVerbose();
                            }
                        } else {
                            succeeded = true;
                            new StringBuilder("complete sending tb: ").append(this.payload.tag).append(" ").append(content);
                            Logger.logVerbose();
                        }
                    }
                } finally {
                    // The response is closed whether parsing succeeded or threw.
                    if (response != null) {
                        response.close();
                    }
                }
            } catch (Throwable th) {
                if (Logger.isLoggable()) {
                    new StringBuilder("send error(exception) tb: ").append(this.payload.tag).append(" ").append(th.toString());
                    Logger.logVerbose();
                    ThrowableExtension.printStackTrace(th);
                }
            }
            // When a callback is given, it gets exactly one call per run, and exceptions it throws
            // are swallowed.
            if (this.callback != null) {
                try {
                    if (succeeded) {
                        // postResult cannot be null here, because succeeded is set only after result == 1.
                        this.callback.onResult(postResult.time, this.payload);
                    } else {
                        this.callback.onError(this.payload);
                    }
                } catch (Throwable th3) {
                    th3.getMessage();
                }
            }
        }
    }

    public static final class PostResult {
        public long time = 0;
        public int result = 0;

        /**
         * Expects CRLF-separated lines "[common]", "result=N" and "time=T"; lines after the third
         * are ignored. For example, "[common]\r\nresult=1\r\ntime=42" gives result 1 and time 42,
         * which counts as success.
         */
        static PostResult parse(String str) {
            try {
                if (TextUtils.isEmpty(str)) {
                    return null;
                }
            } catch (Exception e) {
                new StringBuilder("parserString: ").append(e.getMessage());
            }
            String[] split = str.split("\r\n");
            PostResult postResult = new PostResult();
            // A reply with fewer than three lines, such as "ok", returns a PostResult with result
            // 0, which run treats as a failure.
            if (split == null || split.length < 3) {
                return postResult;
            } else if (!split[0].equals("[common]")) {
                return null;
            } else if (!split[1].startsWith("result=")) {
                return null;
            } else {
                String trim = split[1].substring("result=".length()).trim();
                try {
                    // A non-numeric value leaves result at 0, so the post fails.
                    postResult.result = Integer.parseInt(trim);
                } catch (NumberFormatException e2) {
                    ThrowableExtension.printStackTrace(e2);
                }
                if (!split[2].startsWith("time=")) {
                    return null;
                }
                String trim2 = split[2].substring("time=".length()).trim();
                try {
                    postResult.time = Long.parseLong(trim2);
                } catch (NumberFormatException e3) {
                    // A non-numeric time leaves time at 0 while result keeps its parsed value.
                    ThrowableExtension.printStackTrace(e3);
                }
                return postResult;
            }
        }
    }
}

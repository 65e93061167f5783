/*
 * Runs a GET for the stored URL on OkHttp's asynchronous queue when subscribed and reports the
 * outcome to the emitter. Results and network failures are handed back by posting to the
 * application's mainHandler, so observers receive onNext, onComplete or onError on that handler
 * rather than on OkHttp's callback thread. An empty URL is the exception: its error is emitted at
 * once on the subscribing thread.
 */
package com.melratec.game.ad.data.fetch;

import android.text.TextUtils;

import com.c.debug.Logger;
import com.melratec.game.main.app.MelraTecApplication;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

/**
 * Fetches the text at url for one subscription, building a new OkHttpClient for every call.
 */
public final class AdFetchSubscriber implements ObservableOnSubscribe<String> {
    final AdDataFetcher fetcher;
    final String url;

    public AdFetchSubscriber(AdDataFetcher adDataFetcher, String str) {
        this.fetcher = adDataFetcher;
        this.url = str;
    }

    /**
     * Posting rather than emitting directly keeps errors on the same handler as successful
     * results.
     */
    private void postError(final ObservableEmitter<String> emitter, final String message) {
        MelraTecApplication.getInstance().mainHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                emitter.onError(new Throwable(message));
            }
        });
    }

    @Override
    public final void subscribe(ObservableEmitter<String> emitter) {
        if (TextUtils.isEmpty(this.url)) {
            emitter.onError(new Throwable("url is empty"));
            return;
        }
        OkHttpClient client = new OkHttpClient();
        // enqueue returns at once, so subscribe never blocks; the callback below runs later on an
        // OkHttp worker thread.
        client.newCall(new Request.Builder().url(this.url).build()).enqueue(new Callback() {
            @Override // okhttp3.Callback
            public final void onFailure(Call call, IOException iOException) {
                MelraTecApplication.getInstance().mainHandler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        // Only the localized message is passed on; the IOException itself and its
                        // stack trace are dropped.
                        emitter.onError(new Throwable(iOException.getLocalizedMessage()));
                    }
                });
            }

            @Override // okhttp3.Callback
            public final void onResponse(Call call, Response response) throws IOException {
                // A missing body or an unsuccessful response is logged and then passed to
                // emitter as an error on the main handler.
                ResponseBody body = response.body();
                if (body == null) {
                    Logger.logInfo();
                    postError(emitter, "response body is empty");
                } else if (!response.isSuccessful()) {
                    Logger.logInfo();
                    body.close();
                    postError(emitter, "unsuccessful response: " + response.code());
                } else {
                    // string() reads the whole body into memory and closes it, here on the
                    // callback thread, so no network read happens on the handler.
                    final String content = body.string();
                    MelraTecApplication.getInstance().mainHandler.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            // A successful subscription yields exactly one item and then
                            // completes.
                            emitter.onNext(content);
                            emitter.onComplete();
                        }
                    });
                }
            }
        });
    }
}

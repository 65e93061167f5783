/*
 * Exposes three methods to page JavaScript and runs each of them on the main thread through a
 * shared Handler. hasAdvertisement blocks its calling thread on a latch until the main-thread
 * check finishes, then returns the stored answer. The first call from the page, or the page-finish
 * hook in WebViewSetup, which reads and writes these package-visible fields directly, triggers
 * onInitialize with fixed keys; the initialized flag keeps it from running again. Results of a
 * shown ad go back to the page by loading a javascript: URL that calls onAdvertisingResult with 1
 * or 0.
 */
package com.pelvito.sdk.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.pelvito.sdk.h5platform.client.AdPlatform;
import com.pelvito.sdk.h5platform.client.ClientCallbacks;
import com.pelvito.sdk.h5platform.client.SdkRegistry;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

public final class GameJsInterface {

    /**
     * A weak reference, so this object does not keep the view alive. Results are dropped once the
     * view has been collected.
     */
    WeakReference<WebView> webViewRef;
    // 主线程
    Handler mainHandler = new Handler(Looper.getMainLooper());
    // 是否已初始化
    boolean initialized = false;
    // 是否广告准备好
    volatile boolean adReady = false;

    private ClientCallbacks storage;
    // 客户端监听器
    AdPlatform clientListener;

    public GameJsInterface(final BridgeWebView webView) {
        this.webViewRef = new WeakReference(webView);
        this.storage = SdkRegistry.getInstance().clientCallbacks;
        clientListener = SdkRegistry.getInstance().adPlatform;
        // The AdPlatform must be registered in SdkRegistry before construction, or this throws.
        if (clientListener == null) {
            throw new RuntimeException("ClientListener don't allowed null.");
        }
    }


    @JavascriptInterface
    public final boolean hasAdvertisement(final int adType) {
        // The latch makes the call synchronous. It must not be invoked on the main thread, because
        // that thread would wait for a runnable it has to run itself.
        final CountDownLatch done = new CountDownLatch(1);
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (!initialized) {
                    initialized = true;
                    clientListener.onInitialize("cpkey_lb", "gamekey_lb_knife");
                }
                String usedAdType = null;
                // Page codes map to platform codes: 0 becomes "2" and 1 becomes "1". Any other
                // value passes null to hasAd.
                if (adType == 0) {
                    usedAdType = "2";
                } else if (adType == 1) {
                    usedAdType = "1";
                }
                adReady = clientListener.hasAd(usedAdType, "default");
                done.countDown();
            }
        });
        try {
            // If the wait is interrupted, the interrupt flag is restored and the method returns
            // whatever adReady still holds, possibly from an earlier call.
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return adReady;
    }

    @JavascriptInterface
    public final void showAdvertisement(final int adType) {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (!initialized) {
                    initialized = true;
                    clientListener.onInitialize("cpkey_lb", "gamekey_lb_knife");
                }
                // Unlike hasAdvertisement, unknown page codes fall back to "0" here instead of
                // null.
                String adType1 = "0";
                if (adType == 0) {
                    adType1 = "2";
                } else if (adType == 1) {
                    adType1 = "1";
                }
                clientListener.showAd(adType1, "default",
                    new AdShowListener() {
                        private boolean rewarded = false;

                        @Override
                        public final void onRewarded() {
                            rewarded = true;
                        }

                        @Override
                        public final void onVideoOpened() {
                            rewarded = false;
                        }

                        // A close after onRewarded, with no onVideoOpened since, reports
                        // onAdvertisingResult(1) to the page. Any other close reports 0.
                        @Override
                        public final void onVideoClosed() {
                            if (rewarded) {
                                // The reply is posted so that loadUrl runs on the main thread, as
                                // WebView requires.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // If the view has been collected, the result is silently
                                        // dropped.
                                        if (webViewRef.get() != null) {
                                            webViewRef.get().loadUrl("javascript:onAdvertisingResult(" + "1" + ")");
                                        }
                                    }
                                });
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (webViewRef.get() != null) {
                                            webViewRef.get().loadUrl("javascript:onAdvertisingResult(" + "0" + ")");
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public final void onInterstitialOpened() {
                        }

                        @Override
                        public final void onInterstitialClosed() {
                        }
                    });
            }
        });
    }

    @JavascriptInterface
    public final void onGameEnd(final int score) {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
            }
        });
    }

}

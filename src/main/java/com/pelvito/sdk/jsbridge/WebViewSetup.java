/*
 * A concrete controller whose setUp enables JavaScript, DOM storage and related WebSettings. It
 * registers a GameJsInterface under "GameJSInterface" and installs a BridgeWebViewClient. After
 * every page finish, that client initializes the ad platform once, through the interface's shared
 * flag, and preloads ad type "0" on the main thread.
 */
package com.pelvito.sdk.jsbridge;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public final class WebViewSetup extends BaseWebController {

    GameJsInterface jsInterface;

    public WebViewSetup(final BridgeWebView web) {
        super(web);
    }

    /**
     * Must run before the page loads, because the JavaScript interface is visible only to pages
     * loaded after it is added.
     */
    @Override
    @SuppressLint("JavascriptInterface")
    public final void setUp() {
        WebSettings settings = webView.getSettings();
        //设置js可用
        settings.setJavaScriptEnabled(true);
        // 设置支持html5本地存储
        settings.setDomStorageEnabled(true);
        //设置WebView初始化界面自适应屏幕
        settings.setLoadWithOverviewMode(true);
        //设置WebView是否自动加载图片
        settings.setLoadsImagesAutomatically(true);
        //添加JS注入
        jsInterface = new GameJsInterface(webView);
        webView.addJavascriptInterface(jsInterface, "GameJSInterface");
        //设置WebViewClient
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public final void onPageFinished(final WebView view, String url) {
                // Calling super keeps BridgeWebViewClient's own page-finish handling running
                // before the ad work.
                super.onPageFinished(view, url);
                if(WebViewSetup.this.jsInterface != null) {
                    final GameJsInterface jsInterface = WebViewSetup.this.jsInterface;
                    jsInterface.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (!jsInterface.initialized) {
                                jsInterface.initialized = true;
                                jsInterface.clientListener.onInitialize("cpkey_lb", "gamekey_lb_knife");
                            }
                            // Runs on every page finish, so each reload requests another preload,
                            // with no listener to report the outcome.
                            jsInterface.clientListener.loadAd("0", "default", null);
                        }
                    });
                }
            }
        });
    }
}

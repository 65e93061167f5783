/*
 * Creates a BridgeWebView as its whole content, has WebViewSetup configure it and load the game,
 * and routes ten named JavaScript bridge calls to one JsApiHandler. Through SdkRegistry it marks
 * itself as the current activity on create and on resume. On destroy it clears that mark only if
 * it still holds it. Resume, pause and destroy are forwarded to the registered ad platform and
 * client callbacks. The time from each resume to the next pause is summed into the play time saved
 * with the title.
 */
package com.pelvito.sdk.h5platform.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.pelvito.sdk.jsbridge.JsApiHandler;
import com.pelvito.sdk.jsbridge.WebViewSetup;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays an H5 game: its URL in a bridge WebView set up by WebViewSetup, with the JsApiHandler calls registered as
 * bridge handlers. The registered AdPlatform and ClientCallbacks follow the activity's life.
 * Extras: extra_url, extra_title, extra_orientation (a screen orientation).
 */
public class PelviToWebViewActivity extends Activity {
    private BridgeWebView webView;
    private WebViewSetup webController;
    private JsApiHandler apiHandler;
    private String title;
    private long resumedAt;
    private long playTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("extra_title");
        // Without an extra_orientation extra the game runs in portrait; any other value is passed
        // to setRequestedOrientation as given.
        setRequestedOrientation(intent.getIntExtra("extra_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        SdkRegistry.setCurrentActivity(this);

        webView = new BridgeWebView(this);
        setContentView(webView);
        webController = new WebViewSetup(webView);
        webController.setUp();
        apiHandler = new JsApiHandler(webController);
        webView.registerHandler("handleDataCall", (data, function) -> apiHandler.handleDataCall(data, function));
        webView.registerHandler("showAdWithParam", (data, function) -> apiHandler.showAdWithParam(data, function));
        webView.registerHandler("checkAdAvailable", (data, function) -> apiHandler.checkAdAvailable(data, function));
        // saveTable is given no callback function, so the page gets no reply from it; the
        // shareContent handler below is the same.
        webView.registerHandler("saveTable", (data, function) -> apiHandler.saveTable(data));
        webView.registerHandler("reportAppId", (data, function) -> apiHandler.reportAppId(data, function));
        webView.registerHandler("checkGameName", (data, function) -> apiHandler.checkGameName(data, function));
        webView.registerHandler("initSdk", (data, function) -> apiHandler.initSdk(data, function));
        webView.registerHandler("loadAd", (data, function) -> apiHandler.loadAd(data, function));
        webView.registerHandler("hasAd", (data, function) -> apiHandler.hasAd(data, function));
        webView.registerHandler("showAd", (data, function) -> apiHandler.showAd(data, function));

        // The callbacks are read once here. The two extra handlers and the title report exist only
        // if the host registered callbacks before this activity was created.
        final ClientCallbacks callbacks = SdkRegistry.getInstance().clientCallbacks;
        if (callbacks != null) {
            webView.registerHandler("getExtraInfo", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // The host's map is sent back to the page as a JSON object string.
                    function.onCallBack(new JSONObject(callbacks.getExtraInfo()).toString());
                }
            });
            webView.registerHandler("shareContent", (data, function) -> callbacks.shareContent(data));
            callbacks.reportData(title);
        }
        // The URL is loaded last, so every handler, including the two that depend on the
        // callbacks, is registered before the page can call any.
        webController.loadUrl(intent.getStringExtra("extra_url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkRegistry.setCurrentActivity(this);
        // Marks the start of a visible span; onPause adds that span's length to playTime.
        resumedAt = System.currentTimeMillis();
        webController.onResume();
        SdkRegistry.getInstance().adPlatform.onGameActivityResume();
        if (SdkRegistry.getInstance().clientCallbacks != null) {
            SdkRegistry.getInstance().clientCallbacks.onResumeEvent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // playTime sums milliseconds over each resume-to-pause span, so time spent in the
        // background is not counted.
        playTime += System.currentTimeMillis() - resumedAt;
        webController.onPause();
        SdkRegistry.getInstance().adPlatform.onGameActivityPause();
        if (SdkRegistry.getInstance().clientCallbacks != null) {
            SdkRegistry.getInstance().clientCallbacks.onPauseEvent();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and closes the activity only when there
        // is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stats go to the host before the WebView is destroyed, holding the title and the total
        // play time in milliseconds.
        SdkRegistry.getInstance().adPlatform.onGameActivityDestroy();
        if (SdkRegistry.getInstance().clientCallbacks != null) {
            Map<String, Object> stats = new HashMap<>();
            stats.put("KEY_GAMETITLE", title);
            stats.put("KEY_PLAYTIME", playTime);
            SdkRegistry.getInstance().clientCallbacks.saveStats(stats);
        }
        webController.destroy();
        WeakReference<Activity> current = SdkRegistry.getCurrentActivity();
        // Clears the registration only if it still points here, so a newer game activity that has
        // already registered itself keeps its place.
        if (current != null && current.get() == this) {
            SdkRegistry.setCurrentActivity(null);
        }
        super.onDestroy();
    }
}

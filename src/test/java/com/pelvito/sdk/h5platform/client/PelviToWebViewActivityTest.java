package com.pelvito.sdk.h5platform.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.game.cocos2d.launcher.GameLauncher;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.music.pianotiles.R;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PelviToWebViewActivityTest {
    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
    }

    private BridgeWebView webView;

    /** A card click on the H5 game 102 (as MainPagePresenter does) opens the game's page. */
    private PelviToWebViewActivity openGame() throws Exception {
        GameBean game = new Gson().fromJson("{\"gameid\":102,\"title\":\"Rhythm Run\",\"game_type\":2,"
                + "\"game_data\":{\"location\":\"http://127.0.0.1/h5/102/index.html\",\"ver\":1}}", GameBean.class);
        GameLauncher.launchWebGame(game);
        PelviToWebViewActivity activity = Robolectric.buildActivity(PelviToWebViewActivity.class,
                GameTestHost.awaitStarted(PelviToWebViewActivity.class)).setup().get();
        webView = findBridge(activity.getWindow().getDecorView());
        return activity;
    }

    private static BridgeWebView findBridge(android.view.View view) {
        if (view instanceof BridgeWebView) {
            return (BridgeWebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BridgeWebView found = findBridge(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page's side of the JsBridge: it queues a call and hands the queue over when the view fetches it. */
    private JSONObject call(String handler, String data, String callbackId) throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId);
        client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/"
                + URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8"));
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        JSONObject[] answer = new JSONObject[1];
        GameTestHost.idleUntil("answer to " + handler, () -> {
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url == null || !url.startsWith(prefix)) {
                return false;
            }
            try {
                JSONObject reply = new JSONObject(url.substring(prefix.length(), url.length() - 3).replace("\\'", "'").replace("\\\\", "\\"));
                if (callbackId.equals(reply.optString("responseId"))) {
                    answer[0] = reply;
                }
            } catch (org.json.JSONException e) {
                return false;
            }
            return answer[0] != null;
        });
        return answer[0];
    }

    @Test
    public void gameLoadsAndShowsAnInterstitialThroughTheBridge() throws Exception {
        openGame();

        assertEquals("1", call("initSdk", "{\"cpKey\":\"cpkey_lb\",\"gameId\":\"102\"}", "cb_1").getString("responseData"));
        assertEquals("1", call("loadAd", "{\"adType\":\"2\",\"gameScene\":\"default\"}", "cb_2").getString("responseData"));
        assertEquals("1", call("hasAd", "{\"adType\":\"2\",\"gameScene\":\"default\"}", "cb_3").getString("responseData"));
        // the interstitial opens: its show listener answers "2" (rewarded)
        assertEquals("2", call("showAd", "{\"adType\":\"2\",\"gameScene\":\"default\"}", "cb_4").getString("responseData"));
    }

    @Test
    public void shareOfAResultSendsTheScoreImageToWhatsApp() throws Exception {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        openGame();

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        JSONObject message = new JSONObject().put("handlerName", "shareContent")
                .put("data", "{\"musicId\":\"7\",\"musicName\":\"Canon\",\"bestScore\":\"980\"}");
        client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/"
                + URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8"));
        GameTestHost.idleUntil("share panel", () -> ShadowDialog.getLatestDialog() != null);
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.cl_whatsapp).performClick();

        Intent chooser = GameTestHost.awaitStarted("share chooser", intent -> Intent.ACTION_CHOOSER.equals(intent.getAction()));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Canon"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.melratec.game.music.pianotiles.shareprovider", image.getAuthority());
    }
}

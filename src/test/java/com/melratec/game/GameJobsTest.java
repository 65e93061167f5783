package com.melratec.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.common.cloudcfg.pull.PullCloudConfig;
import com.facebook.FacebookActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melratec.game.ad.data.GameAdCache;
import com.melratec.game.cubeconfig.CubeCfgDataWrapper;
import com.melratec.game.jsbridge.JavaHandler;
import com.melratec.game.main.db.GameVsScoreDao;
import com.melratec.game.main.game.bean.PlayGameInfoBean;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.game.cocos2d.ui.CocosGameActivity;
import com.melratec.game.main.game.cocos2d.ui.CocosGameEmptyActivity;
import com.melratec.game.main.game.playing.handler.GameResultParser;
import com.melratec.game.main.game.resmanager.GameResourceManager;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.main.EntrancePagePresenter;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.match.MatchPresenter;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.server.BackendServer;
import com.melratec.game.server.GameFiles;
import com.melratec.game.utils.UserSession;
import com.melratec.stubserver.CollectorServer;
import com.pelvito.sdk.h5platform.client.PelviToWebViewActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Playing games (a play-together card, a game's download and unzip, the cocos game over IPC, the result page, H5
 * games with their ads, the result's share panel and the screenshot report), each from the launcher through the app's
 * own views; the test plays the host's part for the :game process and the activities the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private LauncherDriver app;
    private final List<ActivityController<? extends Activity>> hosted = new ArrayList<>();
    private Navigator mainNavigator;
    private BridgeWebView webView;
    private Opponent opponent;

    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
    }

    /** The processes end with the test (the game process's activities, then the app), and the app's game list with them. */
    @After
    public void finish() throws Exception {
        GameTestHost.endProcesses();
        for (ActivityController<? extends Activity> activity : hosted) {
            activity.pause().stop().destroy();
        }
        if (mainNavigator != null) {
            swapNavigator(mainNavigator);
        }
        GameResourceManager.getInstance().getMetaFile().delete();
        if (opponent != null) {
            opponent.socket.close(1000, null);
        }
        if (app != null) {
            app.finish();
        }
    }

    @Test
    public void playTogetherCardDownloadsTheGameAndOpensItsMatchPage() throws Exception {
        View card = openCard("Piano Duel");
        // the card's own progress ring shows while the zip downloads
        assertEquals(View.VISIBLE, card.findViewById(R.id.id_play_card_item_circle_pb).getVisibility());

        GameTestHost.idleUntil("match page", () -> Navigator.getInstance().getCurrentPage() instanceof MatchPresenter);
        assertEquals("Piano Duel", ((TextView) app.find(R.id.match_game_name_tv)).getText().toString());
        // downloaded and unzipped: the game list holds it and its folder is there
        assertTrue(GameResourceManager.getInstance().isCached(MatchPresenter.CurrentGameHolder.getCurrentGame()));
    }

    @Test
    public void moreGamesPlayDownloadsChecksAndUnzipsOnTheLoadingScreenThenLaunches() throws Exception {
        app = new LauncherDriver();
        app.openGameCentre();
        GameTestHost.idleUntil("all games entry", () -> app.find(R.id.all_game_item) != null);
        app.click(R.id.all_game_item);
        View[] row = new View[1];
        GameTestHost.idleUntil("Magic Keys row", () -> app.find(R.id.more_games_recyclerview) != null
                && (row[0] = LauncherDriver.rowOf(app.main.get().getWindow().getDecorView(), "Magic Keys")) != null);
        row[0].findViewById(R.id.play_game).performClick();

        Intent loading = GameTestHost.awaitStarted(GameLoadingActivity.class);
        GameLoadingActivity screen = host(Robolectric.buildActivity(GameLoadingActivity.class, loading)).setup().get();
        Intent launch = GameTestHost.awaitStarted(CocosGameActivity.class);
        assertTrue(launch.getStringExtra("extra_data_bean_json").contains("\"gameId\":\"302\""));
        assertTrue(screen.isFinishing());
        GameBean game = loading.getParcelableExtra("game_bean");
        assertArrayEquals(GameFiles.zip(302), Files.readAllBytes(new File(game.getDownloadPath()).toPath()));
        assertEquals(GameFiles.md5(GameFiles.zip(302)), GameResourceManager.getInstance().metaMap.get("302").getMd5());
        assertTrue(GameResourceManager.getInstance().isCached(game));
    }

    @Test
    public void pkGameLaunchedOverIpcQuitsThroughTheExitDialogBackToTheApp() throws Exception {
        CocosGameActivity game = playPkGame();
        assertEquals("201", game.session.gameInfo.getGameId());
        assertTrue(game.session.gameInfo.getGamePath().endsWith("/game/cocos/201"));
        assertFalse(game.session.gameInfo.getRoomId().isEmpty());
        // the PK header shows the opponent the game server paired
        assertEquals(game.session.gameInfo.getMatchPlayer().getName(), ((TextView) game.findViewById(R.id.tv_player_name)).getText().toString());

        // the PK header's title image opens the exit dialog; "Quit" ends the game as a loss
        game.findViewById(R.id.title_bar_img).performClick();
        GameTestHost.idleUntil("exit dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.simple_dialog_confirm).performClick();
        Intent resultPage = GameTestHost.awaitStarted(CocosGameEmptyActivity.class);
        assertEquals("lose", ((GameResultParser.GameResult) resultPage.getParcelableExtra("extra_data_result")).result);
        GameTestHost.idleUntil("game screen closed", game::isFinishing);

        // Back on the result page: the game process ends and the app's game centre comes back
        CocosGameEmptyActivity page = resultPage(resultPage);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        backToApp(GameTestHost.awaitStarted(MainActivity.class));
        GameTestHost.idleUntil("game process ended", page::isFinishing);
        GameTestHost.idleUntil("game centre", () -> Navigator.getInstance().getCurrentPage() instanceof EntrancePagePresenter);
    }

    @Test
    public void wonPkGameShowsTheResultStoresTheVsScoreAndChangesOpponent() throws Exception {
        CocosGameActivity game = playPkGame();
        String opponent = game.session.gameInfo.getMatchPlayer().getUid();

        // what the game's script sends when the match ends: the winners by uid
        JavaHandler.onPKFinish("{\"result\":{\"resulttype\":\"not_draw\",\"winners\":[\"" + UserSession.getInstance().getUuid() + "\"]}}");
        CocosGameEmptyActivity page = resultPage(GameTestHost.awaitStarted(CocosGameEmptyActivity.class));
        GameTestHost.idleUntil("result shown", () -> page.getString(R.string.game_resultwin).equals(((TextView) page.findViewById(R.id.game_result)).getText().toString()));
        assertEquals("1", ((TextView) page.findViewById(R.id.my_score)).getText().toString());
        assertEquals(game.session.gameInfo.getMatchPlayer().getName(), ((TextView) page.findViewById(R.id.opponent_name)).getText().toString());
        GameTestHost.idleUntil("VS score stored", () -> GameVsScoreDao.getInstance().query2(opponent) != null
                && GameVsScoreDao.getInstance().query2(opponent).loseScore == 1);

        // "Change opponent": the app's match page for the same game, searching again
        page.findViewById(R.id.change_opponent).performClick();
        backToApp(GameTestHost.awaitStarted(MainActivity.class));
        GameTestHost.idleUntil("game process ended", page::isFinishing);
        GameTestHost.idleUntil("match page", () -> Navigator.getInstance().getCurrentPage() instanceof MatchPresenter);
        assertEquals("Piano Duel", ((TextView) app.find(R.id.match_game_name_tv)).getText().toString());
    }

    @Test
    public void playAgainAsksTheOpponentAndTheSameGameRestartsWhenHeAsksToo() throws Exception {
        String room = playAgainAfterALoss().session.gameInfo.getRoomId();
        // he asks too: the game process starts the same game in the same room against him
        PlayGameInfoBean again = new Gson().fromJson(GameTestHost.awaitStarted(CocosGameActivity.class).getStringExtra("extra_data_bean_json"), PlayGameInfoBean.class);
        assertEquals("201", again.getGameId());
        assertEquals(room, again.getRoomId());
        assertEquals(opponent.uuid, again.getMatchPlayer().getUid());
    }

    @Test
    public void secondResultAfterAPlayAgainShowsItsOwnResultAndUploadsIt() throws Exception {
        playAgainAfterALoss();
        Intent restart = GameTestHost.awaitStarted(CocosGameActivity.class);
        // the first result page ends with the restart (the host destroys it)
        ActivityController<? extends Activity> first = hosted.remove(hosted.size() - 1);
        GameTestHost.idleUntil("first result page ended", first.get()::isFinishing);
        first.pause().stop().destroy();

        // the second game is won: its own result page shows it and uploads it
        host(Robolectric.buildActivity(CocosGameActivity.class, restart)).setup();
        JavaHandler.onPKFinish("{\"result\":{\"resulttype\":\"not_draw\",\"winners\":[\"" + UserSession.getInstance().getUuid() + "\"]}}");
        CocosGameEmptyActivity page = host(Robolectric.buildActivity(CocosGameEmptyActivity.class, GameTestHost.awaitStarted(CocosGameEmptyActivity.class))).setup().get();
        GameTestHost.idleUntil("second result shown", () -> page.getString(R.string.game_resultwin).equals(((TextView) page.findViewById(R.id.game_result)).getText().toString()));
        assertEquals("1", ((TextView) page.findViewById(R.id.my_score)).getText().toString());
        // the backend has both results against him: the lost one, then the won one
        BackendServer backend = BackendServer.shared();
        List<Integer> states = new ArrayList<>();
        GameTestHost.idleUntil("second result uploaded", () -> {
            states.clear();
            for (JsonObject result : backend.resultsOf(UserSession.getInstance().getUuid())) {
                if (result.toString().contains(opponent.uuid)) {
                    states.add(result.get("state").getAsInt());
                }
            }
            return states.size() == 2;
        });
        assertEquals(List.of(2, 1), states);
    }

    @Test
    public void resultPageOpensTheOpponentsRecordAndHisPraiseReachesTheServer() throws Exception {
        opponent = new Opponent("Friend");
        playPkGameWith(opponent);
        JavaHandler.onPKFinish("{\"result\":{\"resulttype\":\"draw\",\"winners\":[]}}");
        CocosGameEmptyActivity page = resultPage(GameTestHost.awaitStarted(CocosGameEmptyActivity.class));

        // the opponent's avatar opens his record, with the praise count the server keeps
        page.findViewById(R.id.icon_opponent).performClick();
        GameTestHost.idleUntil("opponent record", () -> page.findViewById(R.id.id_opponent_praise_count_view) != null
                && "0".equals(((TextView) page.findViewById(R.id.id_opponent_praise_count_view)).getText().toString()));
        assertEquals("Friend", ((TextView) page.findViewById(R.id.id_opponent_nickname_view)).getText().toString());

        page.findViewById(R.id.id_opponent_praise_view).performClick();
        assertEquals("1", ((TextView) page.findViewById(R.id.id_opponent_praise_count_view)).getText().toString());
        assertTrue(page.findViewById(R.id.id_opponent_praise_view).isSelected());
        String token = GlobalPref.getInstance(1).getString2("user_token", "");
        GameTestHost.idleUntil("praise stored", () -> {
            JsonObject praise = post("/v1/players/detail", token, "{\"data\":{\"uuid\":\"" + opponent.uuid + "\",\"isai\":0}}")
                    .getAsJsonObject("data").getAsJsonObject("praise");
            return praise.get("is_praised").getAsBoolean() && praise.get("praisecount").getAsInt() == 1;
        });
        // the like animation plays out (one left running stalls the page transitions of the next test)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void h5GameShowsAnInterstitialThroughTheBridgeWithTheFetchedAdConfig() throws Exception {
        String url = BackendServer.shared().url() + "ads/game_ads.json";
        setAdConfigUrl(url);

        openCard("Rhythm Run");
        h5Game();
        GameAdCache cache = GameAdCache.GameAdCacheHolder.getInstance();
        GameTestHost.idleUntil("ad configuration cached", () -> cache.gameAds != null && cache.gameAds.containsKey("102"));
        assertEquals(url, GlobalPref.getInstance(2).getString2("game_ads_dl_url", ""));
        assertEquals("interstitial-102", cache.gameAds.get("102").getInterstitialIds().get("default"));

        assertEquals("1", call("initSdk", "{\"cpKey\":\"cpkey_lb\",\"gameId\":\"102\"}", "cb_1").getString("responseData"));
        assertEquals("1", call("loadAd", "{\"adType\":\"2\",\"gameScene\":\"default\"}", "cb_2").getString("responseData"));
        assertEquals("1", call("hasAd", "{\"adType\":\"2\",\"gameScene\":\"default\"}", "cb_3").getString("responseData"));
        // the interstitial opens: its show listener answers "2"
        assertEquals("2", call("showAd", "{\"adType\":\"2\",\"gameScene\":\"default\"}", "cb_4").getString("responseData"));
        // shown again for the same scene, the new call gets its own answer
        assertEquals("2", call("showAd", "{\"adType\":\"2\",\"gameScene\":\"default\"}", "cb_5").getString("responseData"));
    }

    @Test
    public void h5GameRewardedVideoThroughTheBridgeAnswersOpenedThenRewarded() throws Exception {
        CollectorServer collector = CollectorServer.shared();
        collector.records.clear();
        openCard("Rhythm Run");
        h5Game();

        assertEquals("1", call("initSdk", "{\"cpKey\":\"cpkey_lb\",\"gameId\":\"102\"}", "cb_1").getString("responseData"));
        assertEquals("1", call("loadAd", "{\"adType\":\"1\",\"gameScene\":\"default\"}", "cb_2").getString("responseData"));
        assertEquals("1", call("hasAd", "{\"adType\":\"1\"}", "cb_3").getString("responseData"));
        // the video opens ("1"), then the reward reaches the page ("2"); its closing after the reward answers nothing
        assertEquals(List.of("1", "2"), answers("showAd", "{\"adType\":\"1\",\"gameScene\":\"default\"}", "cb_4", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"responseData\":\"2\""));
        // the closed video is replaced by the next one, loaded at once
        assertEquals("1", call("hasAd", "{\"adType\":\"1\"}", "cb_5").getString("responseData"));

        awaitReport(collector, "melratec_ad_sdk_load", "1", "result", "0");
        awaitReport(collector, "melratec_ad_impression", "1", "action", "1");
    }

    @Test
    public void adConfigFetchFailureKeepsTheStoredConfigAndAGameWithoutAnEntryGetsTheAppsUnits() throws Exception {
        // an earlier fetch stored a configuration; the cloud config now names another address, which fails
        String stored = "{\"status\":100,\"version\":\"1\",\"data\":{\"game_ids\":[{\"game_id\":\"102\",\"game_scene_list\":"
                + "[{\"game_scene_name\":\"default\",\"interstitial_id\":\"interstitial-stored\",\"reward_video_id\":\"rewarded-stored\"}]}]}}";
        String storedUrl = BackendServer.shared().url() + "ads/game_ads.json";
        GlobalPref.getInstance(2).writeValue("game_ads_content", stored);
        GlobalPref.getInstance(2).writeValue("game_ads_dl_url", storedUrl);
        MockWebServer failing = new MockWebServer();
        failing.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        failing.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            setAdConfigUrl(failing.url("/ads/game_ads.json").toString());
            openCard("Rhythm Run");
            h5Game();
            GameTestHost.idleUntil("ad configuration fetched", () -> failing.getRequestCount() > 0);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            failing.shutdown();
        }
        assertEquals(storedUrl, GlobalPref.getInstance(2).getString2("game_ads_dl_url", ""));
        assertEquals(stored, GlobalPref.getInstance(2).getAdsContent());
        GameAdCache cache = GameAdCache.GameAdCacheHolder.getInstance();
        GameTestHost.idleUntil("stored configuration cached", () -> cache.gameAds != null && cache.gameAds.containsKey("102"));
        assertEquals("interstitial-stored", cache.gameAds.get("102").getInterstitialIds().get("default"));

        // a game the configuration has no entry for still gets ads, from the app's own units
        assertFalse(cache.gameAds.containsKey("999"));
        assertEquals("1", call("initSdk", "{\"cpKey\":\"cpkey_lb\",\"gameId\":\"999\"}", "cb_1").getString("responseData"));
        assertEquals("1", call("loadAd", "{\"adType\":\"2\"}", "cb_2").getString("responseData"));
        assertEquals("1", call("loadAd", "{\"adType\":\"1\"}", "cb_3").getString("responseData"));
        assertEquals("1", call("hasAd", "{\"adType\":\"0\"}", "cb_4").getString("responseData"));
    }

    @Test
    public void h5ResultSharedToWhatsAppAsAnImage() throws Exception {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        openCard("Rhythm Run");
        h5Game();

        send("shareContent", "{\"musicId\":\"7\",\"musicName\":\"Canon\",\"bestScore\":\"980\"}", null);
        GameTestHost.idleUntil("share panel", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_whatsapp).performClick();

        Intent chooser = GameTestHost.awaitStarted(Intent.ACTION_CHOOSER, intent -> Intent.ACTION_CHOOSER.equals(intent.getAction()));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Canon"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.melratec.game.music.pianotiles.shareprovider", image.getAuthority());
    }

    @Test
    public void h5ResultLinkCopiedOrSharedToFacebookFromThePanel() throws Exception {
        openCard("Rhythm Run");
        h5Game();
        String result = "{\"musicId\":\"7\",\"musicName\":\"Canon\",\"bestScore\":\"980\"}";

        // "Copy": the result and the copy link on the clipboard, a toast, and the panel closes
        send("shareContent", result, null);
        GameTestHost.idleUntil("share panel", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("I played Canon and scored 980. Can you beat me? https://share.example/copy",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        GameTestHost.idleUntil("copied toast", () -> "Link copied".equals(ShadowToast.getTextOfLatestToast()));
        GameTestHost.idleUntil("panel closed", () -> !ShadowDialog.getLatestDialog().isShowing());

        // "Facebook": the Facebook share dialog opens with the Facebook link, and the panel closes
        send("shareContent", result, null);
        GameTestHost.idleUntil("share panel again", () -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_fb).performClick();
        Intent share = GameTestHost.awaitStarted(FacebookActivity.class);
        assertEquals(FacebookActivity.ACTION_SHARE, share.getAction());
        assertEquals("https://share.example/facebook", share.getStringExtra(FacebookActivity.EXTRA_LINK));
        GameTestHost.idleUntil("panel closed again", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void screenshotTakenInTheAppIsReportedWithItsFileName() throws Exception {
        CollectorServer collector = CollectorServer.shared();
        app = new LauncherDriver();
        // the user allows reading pictures and takes a screenshot: the media store tells its observers
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        TestMediaStore.pictures.put("media", Map.of(MediaStore.Images.Media.DATA, "/sdcard/Pictures/Screenshots/Screenshot_20261216.png",
                MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis(), "width", screen.widthPixels, "height", screen.heightPixels));
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();

        for (CollectorServer.Record record; (record = collector.takeRecord(20)) != null; ) {
            if (record.table.equals("melratec_screencut")) {
                assertEquals("Screenshot_20261216.png", record.fields.get("filename"));
                assertEquals("1", record.fields.get("has_read_permission"));
                return;
            }
        }
        fail("no screenshot report");
    }

    /** The H5 game's activity the app started, and its bridge view. */
    private void h5Game() throws Exception {
        PelviToWebViewActivity activity = host(Robolectric.buildActivity(PelviToWebViewActivity.class,
                GameTestHost.awaitStarted(PelviToWebViewActivity.class))).setup().get();
        webView = bridgeOf(activity.getWindow().getDecorView());
        assertNotNull(webView);
    }

    private static BridgeWebView bridgeOf(View view) {
        if (view instanceof BridgeWebView) {
            return (BridgeWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BridgeWebView found = bridgeOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page's side of the JsBridge: it queues a call and hands the queue over when the view fetches it. */
    private void send(String handler, String data, String callbackId) throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data);
        if (callbackId != null) {
            message.put("callbackId", callbackId);
        }
        client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/"
                + URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8"));
    }

    /** A bridge call from the page, and the app's answer to it. */
    private JSONObject call(String handler, String data, String callbackId) throws Exception {
        send(handler, data, callbackId);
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
            } catch (JSONException e) {
                return false;
            }
            return answer[0] != null;
        });
        return answer[0];
    }

    /** Every answer the page gets to one bridge call, one by one as the app posts them, until count have come. */
    private List<String> answers(String handler, String data, String callbackId, int count) throws Exception {
        send(handler, data, callbackId);
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        List<String> answers = new ArrayList<>();
        String seen = shadowOf(webView).getLastLoadedUrl();
        for (int i = 0; answers.size() < count; i++) {
            assertTrue("timed out waiting for the answers to " + handler, i < 1000);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != seen && url != null && url.startsWith(prefix)) {
                JSONObject reply = new JSONObject(url.substring(prefix.length(), url.length() - 3).replace("\\'", "'").replace("\\\\", "\\"));
                if (callbackId.equals(reply.optString("responseId"))) {
                    answers.add(reply.getString("responseData"));
                }
            }
            seen = url;
        }
        return answers;
    }

    /** Waits for the collector to get a record of this table for ad type adType whose field has this value. */
    private static void awaitReport(CollectorServer collector, String table, String adType, String field, String value) throws Exception {
        boolean[] found = new boolean[1];
        GameTestHost.idleUntil(table + " " + field + "=" + value, () -> {
            for (CollectorServer.Record record; !found[0] && (record = collector.records.poll()) != null; ) {
                found[0] = record.table.equals(table) && adType.equals(record.fields.get("ad_type")) && value.equals(record.fields.get(field));
            }
            return found[0];
        });
    }

    /**
     * A config pull has left this ad configuration address in the device's cloud config store, and the SDK's refresh
     * has brought it in, before MainActivity fetches it.
     */
    private static void setAdConfigUrl(String url) throws Exception {
        PullCloudConfig cloud = PullCloudConfig.getInstance();
        GameTestHost.idleUntil("cloud config set up", () -> cloud.initialized && cloud.context != null);
        File store = new File(cloud.context.getFilesDir(), "cloudcfg/items.json");
        store.getParentFile().mkdirs();
        Files.write(store.toPath(), ("[{\"func_type\":3,\"section\":\"melratec_game_ads\",\"content\":"
                + "{\"com.melratec.game.music.pianotiles\":\"" + url + "\"}}]").getBytes(StandardCharsets.UTF_8));
        File pullSwitch = new File(Environment.getExternalStorageDirectory(), ".cmsconfig/pullconfig");
        pullSwitch.getParentFile().mkdirs();
        pullSwitch.createNewFile();
        CubeCfgDataWrapper.refresh();
    }

    /** The Piano Duel card, the match page, an opponent (the game server's robot), then the PK game the app starts. */
    private CocosGameActivity playPkGame() throws Exception {
        openCard("Piano Duel");
        GameTestHost.idleUntil("match page", () -> Navigator.getInstance().getCurrentPage() instanceof MatchPresenter);
        return host(Robolectric.buildActivity(CocosGameActivity.class, GameTestHost.awaitStarted(CocosGameActivity.class))).setup().get();
    }

    /** The Piano Duel card and the match page, where the other player enters the same game; then the PK game the app starts. */
    private CocosGameActivity playPkGameWith(Opponent other) throws Exception {
        openCard("Piano Duel");
        GameTestHost.idleUntil("match page", () -> Navigator.getInstance().getCurrentPage() instanceof MatchPresenter);
        JsonObject enter = new JsonObject();
        enter.addProperty("gameid", 201);
        JsonObject player = new JsonObject();
        player.addProperty("uuid", other.uuid);
        player.addProperty("nickname", other.nickname);
        enter.add("player", player);
        other.send("enter", enter);
        CocosGameActivity game = host(Robolectric.buildActivity(CocosGameActivity.class, GameTestHost.awaitStarted(CocosGameActivity.class))).setup().get();
        assertEquals(other.uuid, game.session.gameInfo.getMatchPlayer().getUid());
        return game;
    }

    /**
     * A PK game lost to another player, its result page, and "Play again" asked by both (the button waits for him, who
     * is asked through the game server); returns the lost game.
     */
    private CocosGameActivity playAgainAfterALoss() throws Exception {
        opponent = new Opponent("Friend");
        CocosGameActivity game = playPkGameWith(opponent);
        JavaHandler.onPKFinish("{\"result\":{\"resulttype\":\"not_draw\",\"winners\":[\"" + opponent.uuid + "\"]}}");
        CocosGameEmptyActivity page = resultPage(GameTestHost.awaitStarted(CocosGameEmptyActivity.class));
        GameTestHost.idleUntil("result shown", () -> page.getString(R.string.game_resultlose).equals(((TextView) page.findViewById(R.id.game_result)).getText().toString()));
        page.findViewById(R.id.play_again).performClick();
        assertFalse(page.findViewById(R.id.play_again).isEnabled());
        GameTestHost.idleUntil("the opponent asked to play again", () -> opponent.received("4") != null);
        opponent.send("play_again", new JsonObject());
        return game;
    }

    /** A request of another device to the backend (token: the player's, or null). */
    private static JsonObject post(String path, String token, String json) {
        Request.Builder request = new Request.Builder().url(uncheckedBackendUrl() + path.substring(1))
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) {
            request.header("x-player-token", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String uncheckedBackendUrl() {
        try {
            return BackendServer.shared().url();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another player on his own device: logged in at the backend, on the game server, with what it sends him. */
    private static final class Opponent extends WebSocketListener {
        final String nickname;
        final String uuid;
        final WebSocket socket;
        final List<JsonObject> messages = new CopyOnWriteArrayList<>();

        Opponent(String nickname) {
            this.nickname = nickname;
            uuid = post("/v1/players/login", null, "{\"data\":{\"platform_type\":1,\"platform_uuid\":\"" + UUID.randomUUID()
                    + "\",\"user_info\":{\"nickname\":\"" + nickname + "\"}}}").getAsJsonObject("data").getAsJsonObject("user_info").get("uuid").getAsString();
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(System.getProperty("GameAPI.wsUrl")).build(), this);
        }

        void send(String type, JsonObject data) {
            JsonObject message = new JsonObject();
            message.addProperty("type", type);
            message.add("data", data);
            socket.send(message.toString());
        }

        /** The last message of this type he got, or null. */
        JsonObject received(String type) {
            JsonObject found = null;
            for (JsonObject message : messages) {
                if (type.equals(message.get("type").getAsString())) {
                    found = message;
                }
            }
            return found;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            messages.add(new JsonParser().parse(text).getAsJsonObject());
        }
    }

    /**
     * The result page, in the game process. That process has statics of its own: where both processes use the
     * same singleton (the Navigator of the pages), the game process gets its own while it is in front.
     */
    private CocosGameEmptyActivity resultPage(Intent intent) throws Exception {
        app.main.pause().stop();
        mainNavigator = swapNavigator(null);
        return host(Robolectric.buildActivity(CocosGameEmptyActivity.class, intent)).setup().get();
    }

    /** The app's MainActivity comes to the front with the intent the game process sent. */
    private void backToApp(Intent intent) throws Exception {
        swapNavigator(mainNavigator);
        mainNavigator = null;
        app.main.newIntent(intent).restart().start().resume();
    }

    private static Navigator swapNavigator(Navigator next) throws ReflectiveOperationException {
        Field instance = Navigator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Navigator previous = (Navigator) instance.get(null);
        instance.set(null, next);
        return previous;
    }

    /** An activity of the game process, ended with the test. */
    private <T extends Activity> ActivityController<T> host(ActivityController<T> activity) {
        hosted.add(activity);
        return activity;
    }

    /** The launcher, the game centre, then a tap on the home card with this title; returns the card. */
    private View openCard(String title) throws Exception {
        app = new LauncherDriver();
        app.openGameCentre();
        GameTestHost.idleUntil("entrance page", () -> Navigator.getInstance().getCurrentPage() instanceof EntrancePagePresenter);
        View[] card = new View[1];
        GameTestHost.idleUntil("card " + title, () -> app.find(R.id.main_recycler) != null
                && (card[0] = LauncherDriver.rowOf(app.main.get().getWindow().getDecorView(), title)) != null);
        // a bare tap: the looper runs only afterwards, as the download goes on
        assertTrue(card[0].performClick());
        return card[0];
    }
}

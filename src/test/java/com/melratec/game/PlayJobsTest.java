package com.melratec.game;

import static com.melratec.game.socket.PlayTestSupport.otherPlayer;
import static com.melratec.game.socket.PlayTestSupport.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.game.cocos2d.ui.CocosGameActivity;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.match.MatchPresenter;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.socket.GameMessage;
import com.melratec.game.socket.GameSocketClient;
import com.melratec.game.socket.PlayTestSupport.RecordingHost;
import com.melratec.game.server.BackendServer;
import com.melratec.game.utils.UserSession;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 18-20 of shared/PLAN.md (play together), each from the launcher; the other player is a second socket client. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {
    private LauncherDriver app;
    private GameSocketClient friend;
    private final RecordingHost friendHost = new RecordingHost();

    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
    }

    @After
    public void finish() {
        if (friend != null) {
            friend.socket.close("normal close");
        }
        if (app != null) {
            app.finish();
        }
        GameTestHost.endProcesses();
    }

    @Test
    public void multiplayerCardMatchesAnotherPlayerAndLaunchesThePkGame() throws Exception {
        app = new LauncherDriver();
        app.openGameCentre();
        clickCard("Piano Duel");
        until("match page", () -> Navigator.getInstance().getCurrentScreen() instanceof MatchPresenter.CurrentGameHolder);

        friend = otherPlayer(System.getProperty("GameAPI.wsUrl"), friendHost);
        JsonObject enter = new JsonObject();
        enter.addProperty("gameid", 201);
        enter.add("player", player("friend-uuid", "Friend"));
        friend.send(new GameMessage(GameMessage.SEND_ENTER, enter));

        until("the opponent on the match page", () -> "Friend".equals(((TextView) app.find(R.id.player2_tv)).getText().toString()));
        CocosGameActivity game = Robolectric.buildActivity(CocosGameActivity.class, started(CocosGameActivity.class)).setup().get();
        assertEquals("201", game.session.gameInfo.getGameId());
        assertEquals("Friend", game.session.gameInfo.getMatchPlayer().getName());
        assertTrue(friendHost.last(GameMessage.ROOM).contains(UserSession.getInstance().getUuid()));
        assertTrue(friendHost.last(GameMessage.ROOM).contains("\"room_id\":\"" + game.session.gameInfo.getRoomId() + "\""));
    }

    @Test
    public void friendMatchBattleRoomLaunchesTheGameWithTheFriendWhoJoined() throws Exception {
        app = new LauncherDriver();
        app.openGameCentre();
        until("friend match entry", () -> app.find(R.id.battle_room_item) != null);
        app.click(R.id.battle_room_item);
        app.click(R.id.friend_match_choose_game);
        clickCard("Rhythm Run");
        until("the room name", () -> app.find(R.id.battle_wait_room_id) != null
                && ((TextView) app.find(R.id.battle_wait_room_id)).getText().length() > 0);
        String room = ((TextView) app.find(R.id.battle_wait_room_id)).getText().toString();

        // the friend, on his own device, logs in and joins the room by its name
        String friendUuid = post("/v1/players/login", "{\"data\":{\"platform_type\":1,\"platform_uuid\":\"friend-device\","
                + "\"user_info\":{\"nickname\":\"Friend\"}}}").getAsJsonObject("data").getAsJsonObject("user_info").get("uuid").getAsString();
        post("/v1/pk/join", "{\"data\":{\"gameid\":102,\"room_name\":\"" + room + "\",\"uuid\":\"" + friendUuid + "\",\"is_host\":false}}");

        CocosGameActivity game = Robolectric.buildActivity(CocosGameActivity.class, started(CocosGameActivity.class)).setup().get();
        assertEquals("102", game.session.gameInfo.getGameId());
        assertEquals(room, game.session.gameInfo.getRoomId());
        assertEquals(friendUuid, game.session.gameInfo.getMatchPlayer().getUid());
    }

    /** Runs the main looper while time passes (the app's downloads and launches post delayed work) until done holds. */
    private static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out waiting for " + what, i < 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Waits for the app to start the activity; returns the intent it started it with. */
    private static Intent started(Class<? extends Activity> activity) throws InterruptedException {
        Intent[] found = new Intent[1];
        until(activity.getSimpleName() + " started", () -> {
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = activity.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A request of another device to the backend. */
    private static JsonObject post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(BackendServer.shared().url() + path.substring(1))
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        System.err.println("DBG " + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    /** Waits for the game centre's card with the title and taps it. */
    private void clickCard(String title) throws InterruptedException {
        View[] card = new View[1];
        until("card " + title, () -> {
            app.find(R.id.app_name);
            card[0] = cardOf(app.main.get().getWindow().getDecorView(), title);
            return card[0] != null;
        });
        assertTrue(card[0].performClick());
    }

    private static View cardOf(View view, String title) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == R.id.app_name && title.equals(((TextView) view).getText().toString())) {
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cardOf(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

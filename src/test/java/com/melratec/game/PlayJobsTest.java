/*
 * Drives the app's multiplayer flows end to end in Robolectric. A LauncherDriver works the
 * launcher through its own views, and the other player is either a second socket client whose
 * received messages a RecordingHost keeps, or plain HTTP calls to the backend made as another
 * device. The servers start once for the class. After each test, the friend's socket is closed,
 * then the launcher is finished, then the game host's processes are ended. Each test waits with
 * idleUntil for a visible state, then builds CocosGameActivity from the intent awaitStarted
 * returns and checks the game info the app handed it.
 */
package com.melratec.game;

import static com.melratec.game.socket.PlayTestSupport.otherPlayer;
import static com.melratec.game.socket.PlayTestSupport.player;
import static com.melratec.game.socket.PlayTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.game.cocos2d.ui.CocosGameActivity;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.match.MatchPresenter;
import com.melratec.game.main.room.friendmatch.FriendMatchPageDelegate;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.socket.GameMessage;
import com.melratec.game.socket.GameSocketClient;
import com.melratec.game.socket.PlayTestSupport.RecordingHost;
import com.melratec.game.server.BackendServer;
import com.melratec.game.utils.UserSession;

import java.time.Duration;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Playing together (random match, friend match and the chat room), each from the launcher; the other player is a
 * second socket client.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {
    /**
     * Set by each test or helper that starts the launcher; it stays null if a test fails before
     * that, which is why finish checks it.
     */
    private LauncherDriver app;
    /**
     * Opened only by the tests that need a socket opponent, and null in the others.
     */
    private GameSocketClient friend;
    /**
     * Keeps what the friend's socket receives; last returns the latest message of a type, and null
     * until one has come, which the waits below poll on.
     */
    private final RecordingHost friendHost = new RecordingHost();

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once for the class, so every test relies on servers that are already up instead of
        // starting its own.
        GameTestHost.startServers();
    }

    @After
    public void finish() {
        // The friend's socket is closed before the launcher finishes, and endProcesses runs after
        // both.
        if (friend != null) {
            friend.socket.close("normal close");
        }
        if (app != null) {
            app.finish();
        }
        GameTestHost.endProcesses();
    }

    /**
     * A random match: the app enters the Piano Duel queue from the game centre, the friend enters
     * game id 201 by socket, and the app then starts the game against him.
     */
    @Test
    public void multiplayerCardMatchesAnotherPlayerAndLaunchesThePkGame() throws Exception {
        app = new LauncherDriver();
        app.openGameCentre();
        clickItem(R.id.app_name, "Piano Duel");
        // The friend enters only after this wait returns, with the navigator already showing the
        // match screen.
        GameTestHost.idleUntil("match page", () -> Navigator.getInstance().getCurrentScreen() instanceof MatchPresenter.CurrentGameHolder);

        // The friend's socket URL comes from the GameAPI.wsUrl system property, and whatever it
        // receives lands in friendHost.
        friend = otherPlayer(System.getProperty("GameAPI.wsUrl"), friendHost);
        JsonObject enter = new JsonObject();
        enter.addProperty("gameid", 201);
        enter.add("player", player("friend-uuid", "Friend"));
        friend.send(new GameMessage(GameMessage.SEND_ENTER, enter));

        // The opponent's name on the match page is the nickname the friend sent, so the app was
        // paired with this client.
        GameTestHost.idleUntil("the opponent on the match page", () -> "Friend".equals(((TextView) app.find(R.id.player2_tv)).getText().toString()));
        // awaitStarted gives the intent the app fired for the game activity; building it with
        // setup runs its lifecycle so its session holds the match data.
        CocosGameActivity game = Robolectric.buildActivity(CocosGameActivity.class, GameTestHost.awaitStarted(CocosGameActivity.class)).setup().get();
        // The id is compared as a string even though the friend sent the number 201.
        assertEquals("201", game.session.gameInfo.getGameId());
        assertEquals("Friend", game.session.gameInfo.getMatchPlayer().getName());
        // The friend also gets a ROOM message, and it must name the app user's uuid and the room
        // id the game activity was given.
        GameTestHost.idleUntil("the room at the friend", () -> friendHost.last(GameMessage.ROOM) != null);
        assertTrue(friendHost.last(GameMessage.ROOM).contains(UserSession.getInstance().getUuid()));
        assertTrue(friendHost.last(GameMessage.ROOM).contains("\"room_id\":\"" + game.session.gameInfo.getRoomId() + "\""));
    }

    /**
     * A friend match: the app opens a battle room for Rhythm Run, game id 102, a second device
     * joins it over HTTP, and the game starts with that device's uuid as the opponent.
     */
    @Test
    public void friendMatchBattleRoomLaunchesTheGameWithTheFriendWhoJoined() throws Exception {
        String room = openBattleRoom();
        String friendUuid = friendJoins(room);

        CocosGameActivity game = Robolectric.buildActivity(CocosGameActivity.class, GameTestHost.awaitStarted(CocosGameActivity.class)).setup().get();
        assertEquals("102", game.session.gameInfo.getGameId());
        assertEquals(room, game.session.gameInfo.getRoomId());
        assertEquals(friendUuid, game.session.gameInfo.getMatchPlayer().getUid());
    }

    @Test
    public void battleRoomLeftBeforeTheFriendJoinsLaunchesNoGame() throws Exception {
        String room = openBattleRoom();
        // Back leaves the battle room before anyone joins, and the wait confirms the room view is
        // gone.
        app.main.get().onBackPressed();
        GameTestHost.idleUntil("back on the friend match page", () -> app.find(R.id.battle_wait_room_id) == null);
        // The friend still joins the left room on the server, so a launch would happen here if
        // leaving had not stopped it.
        friendJoins(room);

        // the match reply would launch the game 1.5 s after it came
        for (int i = 0; i < 300; i++) {
            // Each pass advances the paused main looper 10 ms and lets other threads run 10 ms;
            // 300 passes give about 3 s, twice the 1.5 s delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        Intent started;
        // Drains every activity start that was recorded, and none may be the game activity.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(CocosGameActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    /** The friend match page's battle room for Rhythm Run, until the server has named it; returns its name. */
    private String openBattleRoom() throws InterruptedException {
        app = new LauncherDriver();
        app.openFriendMatch();
        app.click(R.id.friend_match_choose_game);
        clickItem(R.id.app_name, "Rhythm Run");
        // The room view can show before the server has named the room, so the wait needs the view
        // and non-empty text.
        GameTestHost.idleUntil("the room name", () -> app.find(R.id.battle_wait_room_id) != null
                && ((TextView) app.find(R.id.battle_wait_room_id)).getText().length() > 0);
        return ((TextView) app.find(R.id.battle_wait_room_id)).getText().toString();
    }

    /** The friend, on his own device, logs in and joins the room by its name; returns his uuid. */
    private String friendJoins(String room) throws Exception {
        // A separate platform uuid makes the backend log in a different user, whose uuid is read
        // from data.user_info.uuid of the reply.
        String friendUuid = post("/v1/players/login", "{\"data\":{\"platform_type\":1,\"platform_uuid\":\"friend-device\","
                + "\"user_info\":{\"nickname\":\"Friend\"}}}").getAsJsonObject("data").getAsJsonObject("user_info").get("uuid").getAsString();
        // Joins as a non-host with game id 102, the Rhythm Run room's game; the reply is not
        // checked.
        post("/v1/pk/join", "{\"data\":{\"gameid\":102,\"room_name\":\"" + room + "\",\"uuid\":\"" + friendUuid + "\",\"is_host\":false}}");
        return friendUuid;
    }

    /**
     * Chat room invitation: in a chat room with the friend, the app picks Piano Duel from its game
     * menu, the friend answers the invite with action 1, and the game starts in that room.
     */
    @Test
    public void chatRoomInvitationAcceptedByTheFriendLaunchesTheRoomGame() throws Exception {
        String room = roomWithFriend();

        app.click(R.id.btn_game);
        clickItem(R.id.game_menu_title, "Piano Duel");
        GameTestHost.idleUntil("the invitation at the friend", () -> friendHost.last(GameMessage.INVITE) != null);
        // The invite itself, with action added, is sent back as the answer, so the answer carries
        // every field the invite had.
        JsonObject invite = new JsonParser().parse(friendHost.last(GameMessage.INVITE)).getAsJsonObject();
        assertEquals(201, invite.get("gameid").getAsInt());
        invite.addProperty("action", 1);
        friend.send(new GameMessage(GameMessage.SEND_INVITE_ANSWER, invite));

        CocosGameActivity game = Robolectric.buildActivity(CocosGameActivity.class, GameTestHost.awaitStarted(CocosGameActivity.class)).setup().get();
        assertEquals("201", game.session.gameInfo.getGameId());
        assertEquals(room, game.session.gameInfo.getRoomId());
        assertEquals("Friend", game.session.gameInfo.getMatchPlayer().getName());
        assertEquals(2, game.session.gameInfo.getSource());
    }

    /**
     * In the chat room the input is used only after the friend is in.
     */
    @Test
    public void chatInputTakesAnEditorActionOtherThanSendAndSendsOnSend() throws Exception {
        roomWithFriend();

        // a keyboard's "done" comes without a key event and leaves the text; its "send" sends it
        EditText input = (EditText) app.find(R.id.et_sendmessage);
        input.setText("hello");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("hello", input.getText().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("", input.getText().toString());
    }

    @Test
    public void refusedRoomNumberLeavesAWorkingFriendMatchPage() throws Exception {
        app = new LauncherDriver();
        app.openFriendMatch();
        ((EditText) app.find(R.id.friend_match_room_number)).setText("0000");
        // performClick is true only when the button has a click listener, and 0000 is a number the
        // server refuses, as the toast awaited below shows.
        assertTrue(app.find(R.id.friend_match_join).performClick());
        // the clock stands still until the refusal is in, so it comes while the page still slides out to the chat room
        until("the refusal", () -> app.main.get().getString(R.string.chat_room_not_found).equals(ShadowToast.getTextOfLatestToast()));
        // One more second of main-looper time lets the slide-out run to its end before the page is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The refusal must leave the friend match page current with its room number field still in
        // place.
        assertTrue(Navigator.getInstance().getCurrentPage() instanceof FriendMatchPageDelegate);
        assertNotNull(app.find(R.id.friend_match_room_number));
    }

    /** A chat room opened on the friend match page, and the friend entered by the number the page shows. */
    private String roomWithFriend() throws Exception {
        app = new LauncherDriver();
        app.openFriendMatch();
        app.click(R.id.friend_match_create);
        // The number view gets a digit only once the server has made the room; every non-digit is
        // then stripped, so a text like "Room 1234" gives "1234".
        GameTestHost.idleUntil("the room number", () -> ((TextView) app.find(R.id.tv_room_number)).getText().toString().matches(".*\\d.*"));
        String room = ((TextView) app.find(R.id.tv_room_number)).getText().toString().replaceAll("\\D", "");

        friend = otherPlayer(System.getProperty("GameAPI.wsUrl"), friendHost);
        JsonObject enter = new JsonObject();
        enter.addProperty("room_id", room);
        enter.add("player", player("friend-uuid", "Friend"));
        // The friend enters by that room id; the number view leaves the screen once the app has
        // moved on, which is the sign the friend is in.
        friend.send(new GameMessage(GameMessage.SEND_ROOM_ENTER, enter));
        GameTestHost.idleUntil("the friend in the room", () -> app.find(R.id.tv_room_number) == null);
        return room;
    }

    /** A request of another device to the backend. */
    private static JsonObject post(String path, String json) throws Exception {
        // The path's leading slash is cut before it is appended to the backend's URL, so
        // "/v1/pk/join" becomes url() + "v1/pk/join".
        Request request = new Request.Builder().url(BackendServer.shared().url() + path.substring(1))
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // A new OkHttpClient per call; try-with-resources closes the response once the body is
        // read, and the body must be a JSON object or getAsJsonObject throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** Waits for the list item (a game card, a menu entry) that shows the title in its view titleId, and taps it. */
    private void clickItem(int titleId, String title) throws InterruptedException {
        // A one-element array lets the lambda keep the row it finds, since a lambda can only
        // capture effectively final locals.
        View[] item = new View[1];
        GameTestHost.idleUntil(title + " in a list", () -> app.find(titleId) != null
                && (item[0] = LauncherDriver.rowOf(app.main.get().getWindow().getDecorView(), title)) != null);
        // performClick returns true only when a click listener ran, so this fails if the row is
        // not tappable.
        assertTrue(item[0].performClick());
    }
}

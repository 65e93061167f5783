package com.melratec.game.main.page.room;

import static com.melratec.game.socket.PlayTestSupport.login;
import static com.melratec.game.socket.PlayTestSupport.otherPlayer;
import static com.melratec.game.socket.PlayTestSupport.ownClient;
import static com.melratec.game.socket.PlayTestSupport.pageRoot;
import static com.melratec.game.socket.PlayTestSupport.player;
import static com.melratec.game.socket.PlayTestSupport.startServers;
import static com.melratec.game.socket.PlayTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.GameDataLoader;
import com.melratec.game.main.page.room.message.ChatTextMessage;
import com.melratec.game.main.page.room.message.ChatTipMessage;
import com.melratec.game.main.page.room.message.TimedChatMessage;
import com.melratec.game.main.page.room.widget.ChatGameCardItemView;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.socket.GameMessage;
import com.melratec.game.socket.GameSocketClient;
import com.melratec.game.socket.PlayTestSupport.RecordingHost;
import com.melratec.stubserver.GameSocketServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Chat room: a room opened from the friend match page, a friend joining it by number, chat
 * and emojis both ways, game invitations ignored, taken back or left to expire, the friend leaving and
 * the exit question (the accepted invitation is PlayJobsTest's, from the launcher). The window is a
 * phone's 1080x1920, the size the list is laid out at here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class, qualifiers = "w1080dp-h1920dp")
public class RoomStateTest {
    /**
     * Static so that every test in the class reuses the one shared server that startServers
     * returns.
     */
    private static GameSocketServer server;
    /**
     * The game id the friend's invitations name, and the one the room's game menu must send for
     * the "Piano Duel" item.
     */
    private static final int PIANO_DUEL = 201;
    /**
     * Plays the other player; it sends raw GameMessages, and what the server pushes to it lands in
     * friendHost.
     */
    private GameSocketClient friend;
    /**
     * The app's own client, built with roomState as its page, so server messages are shown through
     * RoomState.
     */
    private GameSocketClient me;
    /**
     * Keeps every payload the friend receives with its type; last(type) gives the newest payload
     * of that type, or null when none came.
     */
    private final RecordingHost friendHost = new RecordingHost();
    private ChatPage chatPage;
    private RoomState roomState;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startServers();
    }

    @Before
    public void setUp() throws Exception {
        login("me-uuid", "Me");
        RelativeLayout root = pageRoot();
        chatPage = new ChatPage(root, (Activity) root.getContext());
        roomState = new RoomState(chatPage);
        // The page and its presenter point at each other; the page's clicks need this back link
        // before any test touches a view.
        chatPage.roomState = roomState;
        // the game list the game centre loaded: the room's game menu and the invitations name its games
        if (GameDataLoader.getInstance().findGameById(PIANO_DUEL) == null) {
            // The loader is a process-wide singleton, so only the first test pays for the load;
            // later ones find game 201 already there.
            GameDataLoader.getInstance().loadGameList(new GameDataLoader.DataListener());
            until("the game list", () -> GameDataLoader.getInstance().findGameById(PIANO_DUEL) != null);
        }
        // Built after roomState exists, because the client's host forwards every message to it
        // from the moment it connects.
        me = ownClient(server.wsUrl(), roomState);
        // otherPlayer puts ChatStatsReporter.client back to the value it held before, so the app
        // keeps sending through me and not through the friend's client.
        friend = otherPlayer(server.wsUrl(), friendHost);
        // as Navigator.enterPage enters a page: the page is entered, then shown and resumed
        roomState.onEnter(new RoomState.RoomInfo(1, null));
        roomState.onStart();
        roomState.onResume();
        // The room number arrives from the server after onEnter, and the friend's join below must
        // carry it.
        until("the room number", () -> roomState.roomInfo.roomId != null);
        JsonObject join = new JsonObject();
        join.addProperty("room_id", roomState.roomInfo.roomId);
        join.add("player", player("friend-uuid", "Friend"));
        friend.send(new GameMessage(GameMessage.SEND_ROOM_ENTER, join));
        // setUp returns only once the app has seen the friend join, so every test starts with an
        // opponent in the room.
        until("the friend in the room", () -> roomState.roomInfo.opponent != null);
    }

    @After
    public void tearDown() throws Exception {
        // Both sockets are closed so that the next test's setUp connects fresh clients to the
        // shared server.
        me.socket.close("normal close");
        friend.socket.close("normal close");
    }

    @Test
    public void chatTextGoesBothWays() throws Exception {
        // Types into the input bar's edit text and presses its send button, as a player would.
        chatPage.mInputMenu.primaryMenu.getEditText().setText("hello");
        chatPage.mInputMenu.primaryMenu.findViewById(R.id.btn_send).performClick();
        until("the text at the friend", () -> friendHost.last(GameMessage.TEXT) != null);
        assertTrue(friendHost.last(GameMessage.TEXT).contains("hello"));

        JsonObject text = new JsonObject();
        text.addProperty("text", "hi back");
        friend.send(new GameMessage(GameMessage.SEND_TEXT, text));
        // Polls on the adapter's newest message, because the reply is delivered on the main looper
        // that until keeps idling.
        until("the friend's text in the room", () -> lastMessage().getMessage() instanceof ChatTextMessage
                && "hi back".equals(((ChatTextMessage) lastMessage().getMessage()).text));
        // In these tests the friend's messages carry subtype 2 and our own subtype 1, as the emoji
        // test also checks.
        assertEquals(2, lastMessage().getSubType());
    }

    @Test
    public void friendLeavingShowsTheTip() throws Exception {
        // An empty body is enough: the room tells the quit from the message type alone.
        friend.send(new GameMessage(GameMessage.SEND_ROOM_QUIT, new JsonObject()));
        until("the opponent-left tip", () -> chatPage.mOpponentLeftView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void backAsksBeforeLeavingTheRoom() {
        // True means the page consumed the back press, and the dialog it raised is the exit
        // question.
        assertTrue(chatPage.onBackPressed());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emojiGoesBothWays() throws Exception {
        JsonObject emoji = new JsonObject();
        emoji.addProperty("emoji", 3);
        friend.send(new GameMessage(GameMessage.SEND_EMOJI, emoji));
        // The isEmpty check comes first, because lastMessage on an empty list would call get(-1)
        // and throw.
        until("the friend's emoji in the room", () -> !chatPage.messageAdapter.messages.isEmpty()
                && lastMessage().getMessage() instanceof ChatTipMessage);
        assertEquals(3, ((ChatTipMessage) lastMessage().getMessage()).code);
        assertEquals(2, lastMessage().getSubType());
        // Six seconds of fake time let the emoji burst finish before the panel is opened.
        idle(6);  // the burst is over

        // Opens the emoji panel; the one-second idle lets it show before its items are searched.
        click(R.id.rl_face);
        idle(1);
        // Taps the second shown emoji item (index 1); the next assertions show that it sends code
        // 2.
        clickItem(R.id.emoji_lottie, null, 1);
        until("the emoji at the friend", () -> friendHost.last(GameMessage.EMOJI) != null);
        assertEquals(2, new JsonParser().parse(friendHost.last(GameMessage.EMOJI)).getAsJsonObject().get("emoji").getAsInt());
        assertEquals(2, ((ChatTipMessage) lastMessage().getMessage()).code);
        // Subtype 1 marks the emoji as our own, unlike the friend's 2 above.
        assertEquals(1, lastMessage().getSubType());
        idle(6);  // the burst (a process-wide overlay) ends with the test
    }

    @Test
    public void invitationIgnoredEitherWay() throws Exception {
        // the friend's invitation, ignored here: he is told
        long friendsInvite = System.currentTimeMillis() - 60000;
        friend.send(new GameMessage(GameMessage.SEND_INVITE, invitation(friendsInvite)));
        until("the friend's invitation", () -> chatPage.messageAdapter.findMessageById(friendsInvite) != null);
        assertTrue(card(friendsInvite).findViewById(R.id.id_chat_game_card_ignore).performClick());
        until("the answer at the friend", () -> friendHost.last(GameMessage.INVITE_ANSWER) != null);
        JsonObject answer = new JsonParser().parse(friendHost.last(GameMessage.INVITE_ANSWER)).getAsJsonObject();
        // Ignoring an invitation is sent as action 2, with the invitation's timestamp to name it.
        assertEquals(2, answer.get("action").getAsInt());
        assertEquals(friendsInvite, answer.get("timestamp").getAsLong());
        assertEquals(string(R.string.game_card_ignored), result(friendsInvite));

        // ours, ignored by the friend: the card says so
        JsonObject invite = invite();
        // The friend answers our invitation by sending its payload back with action 2 added, so
        // the timestamp still names our card.
        invite.addProperty("action", 2);
        friend.send(new GameMessage(GameMessage.SEND_INVITE_ANSWER, invite));
        long ours = invite.get("timestamp").getAsLong();
        until("our card ignored", () -> string(R.string.game_card_ignored).equals(result(ours)));
    }

    @Test
    public void invitationCancelledBySenderEitherWay() throws Exception {
        // ours, taken back here: the friend is told
        JsonObject invite = invite();
        long ours = invite.get("timestamp").getAsLong();
        // Pressing cancel on our own card must tell the friend, naming the invitation by its
        // timestamp.
        assertTrue(card(ours).findViewById(R.id.id_chat_game_card_cancel).performClick());
        until("the cancel at the friend", () -> friendHost.last(GameMessage.INVITE_CANCEL) != null);
        assertEquals(ours, new JsonParser().parse(friendHost.last(GameMessage.INVITE_CANCEL)).getAsJsonObject().get("timestamp").getAsLong());
        assertEquals(string(R.string.game_card_cancelled), result(ours));

        // the friend's, taken back by him: the card says so
        long friendsInvite = System.currentTimeMillis() - 60000;
        friend.send(new GameMessage(GameMessage.SEND_INVITE, invitation(friendsInvite)));
        until("the friend's invitation", () -> chatPage.messageAdapter.findMessageById(friendsInvite) != null);
        // The friend takes back his invitation with the same gameid and timestamp he sent it with.
        friend.send(new GameMessage(GameMessage.SEND_INVITE_CANCEL, invitation(friendsInvite)));
        until("the friend's card cancelled", () -> string(R.string.game_card_cancelled).equals(result(friendsInvite)));
    }

    @Test
    public void invitationsUnansweredIn30SecondsExpire() throws Exception {
        long ours = invite().get("timestamp").getAsLong();
        long friendsInvite = System.currentTimeMillis() - 60000;
        friend.send(new GameMessage(GameMessage.SEND_INVITE, invitation(friendsInvite)));
        until("the friend's invitation", () -> chatPage.messageAdapter.findMessageById(friendsInvite) != null);
        card(ours);  // the cards are shown: their countdowns run
        // At 29 seconds our card is still open; after 2 more, 31 in all, both cards read expired,
        // so the limit falls between the two.
        idle(29);
        assertEquals(View.GONE, card(ours).findViewById(R.id.id_chat_game_card_result_rl).getVisibility());
        idle(2);
        assertEquals(string(R.string.game_card_expired), result(ours));
        assertEquals(string(R.string.game_card_expired), result(friendsInvite));
    }

    /** Our invitation to Piano Duel from the room's game menu, as the friend got it. */
    private JsonObject invite() throws Exception {
        clickItem(R.id.game_menu_title, "Piano Duel", 0);
        until("the invitation at the friend", () -> friendHost.last(GameMessage.INVITE) != null);
        JsonObject invite = new JsonParser().parse(friendHost.last(GameMessage.INVITE)).getAsJsonObject();
        assertEquals(PIANO_DUEL, invite.get("gameid").getAsInt());
        return invite;
    }

    /**
     * The payload the friend sends both to invite and to cancel, keyed by its timestamp.
     */
    private static JsonObject invitation(long timestamp) {
        JsonObject invite = new JsonObject();
        invite.addProperty("gameid", PIANO_DUEL);
        invite.addProperty("timestamp", timestamp);
        return invite;
    }

    private void click(int id) {
        // Lays the window out first, so the lookup sees the views as they are now.
        assertTrue(layout().findViewById(id).performClick());
    }

    /** Taps the n-th shown list item whose view id shows the text (any text when null). */
    private void clickItem(int id, String text, int n) {
        // collect walks the tree depth first, so n counts matches in tree order; an n at or past
        // the number of matches throws IndexOutOfBoundsException.
        List<View> found = new ArrayList<>();
        collect(layout(), id, text, found);
        View item = found.get(n);
        // Climbs to the RecyclerView's direct child and clicks that row; the matched view must lie
        // inside a RecyclerView, or the cast of a non-View parent fails.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        assertTrue(item.performClick());
    }

    private static void collect(View view, int id, String text, List<View> found) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden panels
        // and gone rows never match.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // When text is given, the matched view must be a TextView, or the cast throws.
        if (view.getId() == id && (text == null || text.equals(((TextView) view).getText().toString()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
    }

    /** The shown row of the invitation card with this timestamp. */
    private View card(long timestamp) {
        // The layout pass makes the ListView create and bind rows for the adapter's current
        // messages.
        layout();
        ListView list = chatPage.mChatMessageListView.listView;
        // The adapter index plus the header count gives the list position; for example, index 4
        // with one header is position 5.
        int position = chatPage.messageAdapter.indexOfMessageId(timestamp) + list.getHeaderViewsCount();
        // The ListView holds only its shown rows, so the position is shifted by the first shown
        // one: position 5 with the first shown at 2 is child 3.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Fails when the card is scrolled out of view or the row found is not an invitation card.
        assertTrue(row instanceof ChatGameCardItemView);
        return row;
    }

    /** The card's result line, null while it is open. */
    private String result(long timestamp) {
        View card = card(timestamp);
        // The result line counts only when its container is visible; the expiry test also checks
        // it is GONE while the card is open.
        if (card.findViewById(R.id.id_chat_game_card_result_rl).getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) card.findViewById(R.id.id_chat_game_card_game_result_states)).getText().toString();
    }

    private View layout() {
        // The decor view is measured exactly at 1080 by 1920, the window the class's qualifiers
        // set, so the list lays out as many rows as it would on that phone.
        View root = chatPage.activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static void idle(int seconds) {
        // Moves the paused main looper's clock on by that many seconds, running every task that
        // falls due in between, such as countdown ticks and animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String string(int id) {
        return chatPage.activity.getString(id);
    }

    private TimedChatMessage lastMessage() {
        // Throws when the room has no messages; callers either wait for one or check isEmpty
        // first.
        return chatPage.messageAdapter.messages.get(chatPage.messageAdapter.messages.size() - 1);
    }
}

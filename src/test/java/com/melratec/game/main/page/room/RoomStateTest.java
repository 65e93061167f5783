package com.melratec.game.main.page.room;

import static com.melratec.game.socket.PlayTestSupport.login;
import static com.melratec.game.socket.PlayTestSupport.otherPlayer;
import static com.melratec.game.socket.PlayTestSupport.ownClient;
import static com.melratec.game.socket.PlayTestSupport.player;
import static com.melratec.game.socket.PlayTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.page.room.message.ChatTextMessage;
import com.melratec.game.main.page.room.message.TimedChatMessage;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.socket.GameMessage;
import com.melratec.game.socket.GameSocketClient;
import com.melratec.game.socket.PlayTestSupport.RecordingHost;
import com.melratec.game.server.BackendServer;
import com.melratec.stubserver.GameSocketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Chat room (job 20): a room opened from the friend match page, a friend joining it by number, chat
 * both ways, the friend leaving and the exit question (the accepted invitation is PlayJobsTest's,
 * from the launcher).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class RoomStateTest {
    private static GameSocketServer server;
    private GameSocketClient friend;
    private GameSocketClient me;
    private final RecordingHost friendHost = new RecordingHost();
    private ChatPage chatPage;
    private RoomState roomState;

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the app starts, so GameAPI takes both stand-ins' addresses.
        BackendServer.shared();
        server = GameSocketServer.shared();
    }

    @Before
    public void setUp() throws Exception {
        login("me-uuid", "Me");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        chatPage = new ChatPage(root, activity);
        roomState = new RoomState(chatPage);
        chatPage.roomState = roomState;
        me = ownClient(server.wsUrl(), roomState);
        friend = otherPlayer(server.wsUrl(), friendHost);
        roomState.onEnter(new RoomState.RoomInfo(1, null));
        until("the room number", () -> roomState.roomInfo.roomId != null);
        JsonObject join = new JsonObject();
        join.addProperty("room_id", roomState.roomInfo.roomId);
        join.add("player", player("friend-uuid", "Friend"));
        friend.send(new GameMessage(GameMessage.SEND_ROOM_ENTER, join));
        until("the friend in the room", () -> roomState.roomInfo.opponent != null);
    }

    @After
    public void tearDown() throws Exception {
        me.socket.close("normal close");
        friend.socket.close("normal close");
    }

    @Test
    public void chatTextGoesBothWays() throws Exception {
        chatPage.mInputMenu.primaryMenu.getEditText().setText("hello");
        chatPage.mInputMenu.primaryMenu.findViewById(R.id.btn_send).performClick();
        until("the text at the friend", () -> friendHost.last(GameMessage.TEXT) != null);
        assertTrue(friendHost.last(GameMessage.TEXT).contains("hello"));

        JsonObject text = new JsonObject();
        text.addProperty("text", "hi back");
        friend.send(new GameMessage(GameMessage.SEND_TEXT, text));
        until("the friend's text in the room", () -> lastMessage().getMessage() instanceof ChatTextMessage
                && "hi back".equals(((ChatTextMessage) lastMessage().getMessage()).text));
        assertEquals(2, lastMessage().getSubType());
    }

    @Test
    public void friendLeavingShowsTheTip() throws Exception {
        friend.send(new GameMessage(GameMessage.SEND_ROOM_QUIT, new JsonObject()));
        until("the opponent-left tip", () -> chatPage.mOpponentLeftView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void backAsksBeforeLeavingTheRoom() {
        assertTrue(chatPage.isFullScreen());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private TimedChatMessage lastMessage() {
        return chatPage.messageAdapter.messages.get(chatPage.messageAdapter.messages.size() - 1);
    }
}

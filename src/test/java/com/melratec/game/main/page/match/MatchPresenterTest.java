package com.melratec.game.main.page.match;

import static com.melratec.game.socket.PlayTestSupport.client;
import static com.melratec.game.socket.PlayTestSupport.login;
import static com.melratec.game.socket.PlayTestSupport.player;
import static com.melratec.game.socket.PlayTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.melratec.game.client.MessageHost;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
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

/**
 * Random match (job 18): the match page enters a game on the stand-in game server and shows what
 * the server answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class MatchPresenterTest {
    private static GameSocketServer server;
    private GameSocketClient friend;
    private GameSocketClient me;
    private final RecordingHost friendHost = new RecordingHost();
    private MatchPage page;
    private MatchPresenter presenter;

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
        page = new MatchPage(root, activity);
        presenter = new MatchPresenter(page);
        page.presenter = presenter;
        friend = client(server.wsUrl(), friendHost);
        // Created last, so it is the client ChatStatsReporter sends through; its messages reach
        // the presenter as MainActivity.dispatchMessage hands them on.
        me = client(server.wsUrl(), new MessageHost() {
            @Override
            public void showMessage(String payload, String type) {
                presenter.showMessage(true, payload, type);
            }

            @Override
            public boolean isImmersiveMode() {
                return true;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        me.socket.close("normal close");
        friend.socket.close("normal close");
        server.aiOpponents = true;
        server.matchWaitMs = 5000;
    }

    @Test
    public void twoPlayersOfOneGameArePaired() throws Exception {
        presenter.onEnter(new MatchPresenter.CurrentGameHolder(game(7)));
        JsonObject enter = new JsonObject();
        enter.addProperty("gameid", 7);
        enter.add("player", player("friend-uuid", "Friend"));
        friend.send(new GameMessage(GameMessage.SEND_ENTER, enter));

        until("the opponent on the match page", () -> "Friend".equals(page.mPlayer2Tv.getText().toString()));
        assertEquals(View.VISIBLE, page.mPlayer2Iv.getVisibility());
        until("the room at the friend", () -> friendHost.last(GameMessage.ROOM) != null
                && friendHost.last(GameMessage.ROOM).contains("\"player_num\":2"));
        assertTrue(friendHost.last(GameMessage.ROOM).contains("me-uuid"));
    }

    @Test
    public void nobodyFoundShowsMatchFailed() throws Exception {
        server.aiOpponents = false;
        server.matchWaitMs = 200;
        presenter.onEnter(new MatchPresenter.CurrentGameHolder(game(8)));

        until("the failed state", () -> page.mBtnTry.getVisibility() == View.VISIBLE);
        assertEquals(page.mStatusTv.getContext().getString(R.string.game_matchfailed), page.mStatusTv.getText().toString());
        assertEquals(View.GONE, page.mBtnCancel.getVisibility());
    }

    static GameBean game(int id) {
        GameBean game = new GameBean();
        game.setGameid(id);
        game.setTitle("Game " + id);
        return game;
    }
}

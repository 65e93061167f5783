/*
 * Robolectric tests of MatchPresenter with a MatchPage built on a bare page root, apart from
 * MainActivity. One GameSocketServer is started for the class and shared through a static field.
 * setUp logs in, builds the page and presenter, links them, and connects the player's own client
 * with the presenter. A second client, friend, plays the other player and reports what it receives
 * through friendHost. Tests change the server's aiOpponents and matchWaitMs settings; tearDown
 * closes both sockets, clears the Navigator and puts those settings back, so no test depends on
 * the order the tests run in.
 */
package com.melratec.game.main.page.match;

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
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.socket.GameMessage;
import com.melratec.game.socket.GameSocketClient;
import com.melratec.game.socket.PlayTestSupport.RecordingHost;
import com.melratec.stubserver.GameSocketServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Random match: the match page's other branches, failure and retry, and cancel (the paired
 * launch is PlayJobsTest's, from the launcher).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class MatchPresenterTest {
    /**
     * Static because it is started once for the class; anything a test changes on it must be
     * undone in tearDown.
     */
    private static GameSocketServer server;
    private GameSocketClient me;
    /**
     * Only the tests that need an opponent create this, so it may be null at tearDown.
     */
    private GameSocketClient friend;
    /**
     * Keeps the messages the friend's client receives; last(type) returns the latest of one kind,
     * or null before any arrives.
     */
    private final RecordingHost friendHost = new RecordingHost();
    private MatchPage page;
    private MatchPresenter presenter;
    private RelativeLayout root;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startServers();
    }

    @Before
    public void setUp() throws Exception {
        // The session is set before the page, presenter and client are built, so all three are
        // created under this player.
        login("me-uuid", "Me");
        root = pageRoot();
        page = new MatchPage(root, (Activity) root.getContext());
        presenter = new MatchPresenter(page);
        // MatchPresenter gets the page in its constructor; the page's presenter field is set by
        // hand to link the two both ways.
        page.presenter = presenter;
        me = ownClient(server.wsUrl(), presenter);
    }

    @After
    public void tearDown() throws Exception {
        me.socket.close("normal close");
        if (friend != null) {
            friend.socket.close("normal close");
        }
        // The Navigator is a singleton, so pages registered in one test would otherwise remain for
        // the next.
        Navigator.getInstance().onDestroy();
        // Restores the values the tests change: AI opponents on and a 5000 ms match wait.
        server.aiOpponents = true;
        server.matchWaitMs = 5000;
    }

    @Test
    public void nobodyFoundShowsMatchFailedAndTryAgainPairs() throws Exception {
        // With no AI opponent and a 200 ms wait, the search fails quickly because nobody can be
        // found.
        server.aiOpponents = false;
        server.matchWaitMs = 200;
        // Enters the presenter directly, without the Navigator, for game 8.
        presenter.onEnter(new MatchPresenter.CurrentGameHolder(game(8)));

        // The try button becomes visible when the page shows the failed state, and the status and
        // cancel checks below depend on it.
        until("the failed state", () -> page.mBtnTry.getVisibility() == View.VISIBLE);
        assertEquals(page.mStatusTv.getContext().getString(R.string.game_matchfailed), page.mStatusTv.getText().toString());
        assertEquals(View.GONE, page.mBtnCancel.getVisibility());

        // Try: the page searches again (enter sent anew) and pairs with a player who enters the game
        server.matchWaitMs = 5000;
        assertTrue(page.mBtnTry.performClick());
        // Checked right after the click: the page switches to the searching state at once, with
        // cancel shown and try hidden.
        assertEquals(page.mStatusTv.getContext().getString(R.string.game_matching), page.mStatusTv.getText().toString());
        assertEquals(View.VISIBLE, page.mBtnCancel.getVisibility());
        assertEquals(View.GONE, page.mBtnTry.getVisibility());
        friend = otherPlayer(server.wsUrl(), friendHost);
        // The friend enters the same game 8, which is what lets the server pair the two players.
        friend.send(new GameMessage(GameMessage.SEND_ENTER, enter(8)));
        // "Friend" comes from the player that enter(8) puts in the message, so seeing it proves
        // the pairing.
        until("the friend as opponent", () -> "Friend".equals(page.mPlayer2Tv.getText().toString()));
        assertEquals(page.mStatusTv.getContext().getString(R.string.game_matchsucceed), page.mStatusTv.getText().toString());
    }

    @Test
    public void cancelLeavesTheMatchAndGoesBack() throws Exception {
        // the page the match page was opened from, and the match page, as MainActivity registers them
        Navigator navigator = Navigator.getInstance();
        // Stands in for the page the match page is opened from: a plain layout that reports
        // HomeState as its page class, so going back has somewhere to land.
        navigator.registerPage(new PageController(new BasePage(root) {
            @Override
            protected int getLayoutId() {
                return R.layout.main_game_item_no_more_game;
            }
        }) {
            @Override
            public Class getPageClass() {
                return HomeState.class;
            }
        });
        navigator.registerPage(presenter);
        // The home screen is set before resetToInitPage(null), and only then does goTo open the
        // match page on top of it.
        navigator.homeScreen = new HomeState();
        navigator.resetToInitPage(null);
        navigator.goTo(new MatchPresenter.CurrentGameHolder(game(9)));
        // mBtnCancel stays null until the match page's views exist, so the wait also covers
        // inflation.
        until("the match page", () -> navigator.getCurrentPage() == presenter && page.mBtnCancel != null);

        assertTrue(page.mBtnCancel.performClick());
        // One second of looper time lets the back navigation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(navigator.getCurrentScreen() instanceof HomeState);
        // the server took us out of the queue: a player entering the same game now waits alone
        friend = otherPlayer(server.wsUrl(), friendHost);
        friend.send(new GameMessage(GameMessage.SEND_ENTER, enter(9)));
        until("the friend's room", () -> friendHost.last(GameMessage.ROOM) != null);
        // player_num 1 means the friend waits alone in the room, which shows the cancelled client
        // was no longer queued for game 9. The room JSON is the failure message.
        assertTrue(friendHost.last(GameMessage.ROOM), friendHost.last(GameMessage.ROOM).contains("\"player_num\":1"));
    }

    /**
     * An empty ScreenNode subclass that serves only as the home screen's type, checked with
     * instanceof.
     */
    static final class HomeState extends ScreenNode {
    }

    /**
     * The payload of an enter message for the friend: the game id plus the friend's player object.
     */
    private static JsonObject enter(int gameId) {
        JsonObject enter = new JsonObject();
        enter.addProperty("gameid", gameId);
        enter.add("player", player("friend-uuid", "Friend"));
        return enter;
    }

    /**
     * A GameBean with only an id and a title, for example game(9) has the title "Game 9".
     */
    static GameBean game(int id) {
        GameBean game = new GameBean();
        game.setGameid(id);
        game.setTitle("Game " + id);
        return game;
    }
}

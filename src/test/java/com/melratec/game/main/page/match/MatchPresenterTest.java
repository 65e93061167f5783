package com.melratec.game.main.page.match;

import static com.melratec.game.socket.PlayTestSupport.login;
import static com.melratec.game.socket.PlayTestSupport.ownClient;
import static com.melratec.game.socket.PlayTestSupport.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.socket.GameSocketClient;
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
 * Random match (job 18): the match page's other branches (the paired launch is PlayJobsTest's, from
 * the launcher).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class MatchPresenterTest {
    private static GameSocketServer server;
    private GameSocketClient me;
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
        me = ownClient(server.wsUrl(), presenter);
    }

    @After
    public void tearDown() throws Exception {
        me.socket.close("normal close");
        server.aiOpponents = true;
        server.matchWaitMs = 5000;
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

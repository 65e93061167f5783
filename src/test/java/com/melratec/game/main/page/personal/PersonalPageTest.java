/*
 * Drives the launcher to the personal page through the Promote page's drawer and avatar, and
 * checks the list of games played there. The test first checks that the page shows the empty note
 * with no games played, and that its play-games button leads back to the Promote page. It then
 * plays two H5 games in the game centre and checks that they appear newest first. Servers start
 * once for the class, and finish() ends the LauncherDriver after the test.
 */
package com.melratec.game.main.page.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melratec.game.LauncherDriver;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.promote.PromotePresenter;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.UserSession;
import com.pelvito.sdk.h5platform.client.PelviToWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The personal page's list of games played, played in the game centre. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {
    private LauncherDriver app;

    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
    }

    @After
    public void finish() {
        if (app != null) {
            app.finish();
        }
    }

    @Test
    public void gamesPlayedInTheGameCentreShowNewestFirstAndPlayGamesLeadsBack() throws Exception {
        app = new LauncherDriver();
        // The guest session must exist before the personal page is opened, as the page is read for
        // that user.
        GameTestHost.idleUntil("guest login", () -> UserSession.getInstance().isLoggedIn());

        // nothing played yet: the empty note instead of the list; "play games" returns to where the page was opened
        openPersonalPage();
        // With no games played, the list layout is absent and the empty note is shown instead.
        assertNull(app.find(R.id.always_play_ly));
        assertTrue(app.find(R.id.id_always_play_empty_rl) != null);
        app.click(R.id.id_personal_play_game);
        assertTrue(Navigator.getInstance().getCurrentPage() instanceof PromotePresenter);

        app.openGameCentre();
        // Rhythm Run is played first and Guitar Hero Lite second, so newest first gives the
        // reverse order below.
        play("Rhythm Run");
        play("Guitar Hero Lite");
        app.click(R.id.title_back);
        openPersonalPage();
        assertNull(app.find(R.id.id_always_play_empty_rl));
        // titles reads the rows in child order, which is screen order from the top.
        assertEquals(List.of("Guitar Hero Lite", "Rhythm Run"), titles((RecyclerView) app.find(R.id.personal_history_recycerview)));
    }

    /** Taps the game centre card of an H5 game, which opens in the web game screen. */
    private void play(String title) throws Exception {
        // A one-element array lets the lambda keep the row it found, since a lambda can only
        // capture effectively final locals.
        View[] card = new View[1];
        GameTestHost.idleUntil("card " + title, () -> app.find(R.id.main_recycler) != null
                && (card[0] = LauncherDriver.rowOf(app.main.get().getWindow().getDecorView(), title)) != null);
        assertTrue(card[0].performClick());
        // Waits until the web game screen has actually started, so the play is recorded before the
        // next step.
        GameTestHost.awaitStarted(PelviToWebViewActivity.class);
    }

    /** The Promote page's drawer, then its avatar. */
    private void openPersonalPage() throws Exception {
        app.click(R.id.title_menu);
        GameTestHost.idleUntil("drawer avatar", () -> app.find(R.id.profile_face) != null);
        app.click(R.id.profile_face);
        // The nickname view marks that the personal page has been laid out.
        GameTestHost.idleUntil("personal page", () -> app.find(R.id.id_personal_nickname_view) != null);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only rows currently attached as children are read, which covers the two rows expected
        // here.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.personal_tv_gamename)).getText().toString());
        }
        return titles;
    }
}

package com.melratec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.game.resmanager.GameResourceManager;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.main.EntrancePagePresenter;
import com.melratec.game.main.page.match.MatchPresenter;
import com.melratec.game.music.pianotiles.R;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6 and 21-25 of shared/PLAN.md (playing games), each from the launcher through the app's own views. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private LauncherDriver app;

    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
    }

    @After
    public void finish() {
        GameTestHost.endProcesses();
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
        assertTrue(new File(GameResourceManager.getInstance().getCacheFile(
                MatchPresenter.CurrentGameHolder.getCurrentGame()), "main.js").isFile());
    }

    /** The launcher, the game centre, then a tap on the home card with this title; returns the card. */
    private View openCard(String title) throws Exception {
        app = new LauncherDriver();
        app.openGameCentre();
        GameTestHost.idleUntil("entrance page", () -> Navigator.getInstance().getCurrentPage() instanceof EntrancePagePresenter);
        View[] card = new View[1];
        GameTestHost.idleUntil("card " + title, () -> app.find(R.id.main_recycler) != null
                && (card[0] = cardOf(app.main.get().getWindow().getDecorView(), title)) != null);
        // a bare tap: the looper runs only afterwards, as the download goes on
        assertTrue(card[0].performClick());
        return card[0];
    }

    /** The list row (a RecyclerView's child) that shows this title. */
    private static View cardOf(View view, String title) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.getParent() instanceof RecyclerView ? row : null;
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

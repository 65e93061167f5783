/*
 * Covers the app's start in Robolectric, driving the launcher through its own views. An
 * enter_main_page intent jumps into the game centre, and back from there leads to the Promote
 * page; the tests also cover the Promote page's own entry, the guest login checked against the
 * test backend, and the game centre's home cards. start makes a fresh LauncherDriver for each test
 * and returns its MainActivity controller, and the servers start once for the class.
 */
package com.melratec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.main.EntrancePagePresenter;
import com.melratec.game.main.page.promote.PromotePresenter;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.server.BackendServer;
import com.melratec.game.utils.UserSession;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: an intent into MainActivity and back, the Promote page's way into the game centre, the guest login and
 * the game centre's home cards, each from the launcher through the app's own navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Set by start, which every test calls first; endProcess finishes it.
     */
    private LauncherDriver app;

    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
    }

    @After
    public void endProcess() {
        app.finish();
    }

    /**
     * Returns the controller so tests can send intents and lifecycle calls straight to
     * MainActivity.
     */
    private ActivityController<MainActivity> start() throws Exception {
        app = new LauncherDriver();
        return app.main;
    }

    @Test
    public void enterMainPageIntentOpensGameCentreAndBackReturnsToPromote() throws Exception {
        ActivityController<MainActivity> main = start();
        // newIntent only delivers the intent; the pause, the resume and the idle let the activity
        // act on the enter_main_page extra, whose value is empty.
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("enter_main_page", ""));
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Navigator.getInstance().getCurrentPage() instanceof EntrancePagePresenter);

        // Back from the game centre reached by intent lands on Promote.
        main.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Navigator.getInstance().getCurrentPage() instanceof PromotePresenter);
    }

    @Test
    public void promoteGameCentreEntryOpensGameCentre() throws Exception {
        start();
        app.openGameCentre();
        assertTrue(Navigator.getInstance().getCurrentPage() instanceof EntrancePagePresenter);
    }

    @Test
    public void gameCentreOpenedByIntentLogsInAsGuest() throws Exception {
        ActivityController<MainActivity> main = start();
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("enter_main_page", ""));
        main.pause().resume();
        // The same intent path starts the guest login, and the wait holds until the session
        // reports logged in.
        GameTestHost.idleUntil("guest login", () -> UserSession.getInstance().isLoggedIn());
        UserSession session = UserSession.getInstance();
        // The backend maps the session's token to the session's uuid, so the login reached the
        // server.
        assertEquals(session.getUuid(), BackendServer.shared().uuidOfToken(session.token));
    }

    @Test
    public void gameCentreListShowsHomeCards() throws Exception {
        start();
        app.openGameCentre();
        RecyclerView list = app.main.get().findViewById(R.id.main_recycler);
        // The adapter can still be null right after the page opens, and more than one card is
        // required.
        GameTestHost.idleUntil("home cards", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        assertTrue(list.getAdapter().getItemCount() > 1);
    }
}

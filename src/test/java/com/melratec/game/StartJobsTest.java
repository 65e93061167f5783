package com.melratec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.main.EntrancePagePresenter;
import com.melratec.game.main.page.promote.PromotePresenter;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.server.BackendServer;
import com.melratec.game.utils.UserSession;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 2-5 of shared/PLAN.md, each from the launcher through the app's own navigation. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
    }

    private static ActivityController<MainActivity> started;

    /** Each test is a fresh process: its activity ends, and the process-wide singletons with it. */
    @After
    public void endProcess() {
        started.pause().stop().destroy();
        Navigator.getInstance().onDestroy();
        UserSession.clearInstance();
    }

    /** The launcher opens SplashActivity, which opens MainActivity on the Promote page. */
    private static ActivityController<MainActivity> start() {
        // as on a device: the manifest's providers start with the process (the Facebook SDK initialises in one),
        // and the device has an id, where DeviceInfo.getAndroidId reads it
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        GameTestHost.declareProcesses();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        started = main;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Navigator.getInstance().getCurrentPage() instanceof PromotePresenter);
        return main;
    }

    /** Taps the Promote page's game-centre entry (the style group) once the page's guest login is done. */
    private static void openGameCentre(MainActivity main) throws InterruptedException {
        GameTestHost.idleUntil("promote login", () -> UserSession.getInstance().isLoggedIn());
        main.findViewById(R.id.style1_group).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enterMainPageIntentOpensGameCentreAndBackReturnsToPromote() {
        ActivityController<MainActivity> main = start();
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("enter_main_page", ""));
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Navigator.getInstance().getCurrentPage() instanceof EntrancePagePresenter);

        main.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Navigator.getInstance().getCurrentPage() instanceof PromotePresenter);
    }

    @Test
    public void promoteGameCentreEntryOpensGameCentre() throws Exception {
        MainActivity main = start().get();
        openGameCentre(main);
        assertTrue(Navigator.getInstance().getCurrentPage() instanceof EntrancePagePresenter);
    }

    @Test
    public void gameCentreOpenedByIntentLogsInAsGuest() throws Exception {
        ActivityController<MainActivity> main = start();
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("enter_main_page", ""));
        main.pause().resume();
        GameTestHost.idleUntil("guest login", () -> UserSession.getInstance().isLoggedIn());
        UserSession session = UserSession.getInstance();
        assertEquals(session.getUuid(), BackendServer.shared().uuidOfToken(session.token));
    }

    @Test
    public void gameCentreListShowsHomeCards() throws Exception {
        MainActivity main = start().get();
        openGameCentre(main);
        RecyclerView list = main.findViewById(R.id.main_recycler);
        GameTestHost.idleUntil("home cards", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        assertTrue(list.getAdapter().getItemCount() > 1);
    }
}

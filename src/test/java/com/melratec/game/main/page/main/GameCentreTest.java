/*
 * Robolectric tests that drive the launcher through LauncherDriver into the game centre, against
 * servers that GameTestHost starts once for the class. Each test builds its own LauncherDriver in
 * the app field, and finish() ends it after the test. The tests wait on the main looper with
 * idleUntil polls rather than fixed sleeps. They read the screen through small helpers: players
 * reads a game card's online count, currentPage finds the banner page on screen, tapGame clicks a
 * recycler row, and enterByIntent replays the lifecycle Android uses to bring the running
 * MainActivity back.
 */
package com.melratec.game.main.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.melratec.game.GameLoadingActivity;
import com.melratec.game.LauncherDriver;
import com.melratec.game.MainActivity;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.match.MatchPresenter;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.server.BackendServer;
import com.melratec.game.utils.UserSession;
import com.pelvito.sdk.h5platform.client.PelviToWebViewActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game centre's pull-to-refresh, banner carousel and a later entry, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class GameCentreTest {
    /**
     * Set at the start of each test; it stays null if the test fails before its LauncherDriver
     * exists.
     */
    private LauncherDriver app;

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once before any test, so every test here talks to the same backend.
        GameTestHost.startServers();
    }

    @After
    public void finish() {
        // JUnit makes a new instance for each test, so a null here means this test never built its
        // driver.
        if (app != null) {
            app.finish();
        }
    }

    @Test
    public void pullToRefreshShowsTheOnlineCountsTheServerHasNow() throws Exception {
        app = new LauncherDriver();
        app.openGameCentre();
        // The baseline must be on screen before the server state changes, or the later 871 check
        // could pass on the first load alone.
        GameTestHost.idleUntil("online count", () -> players("Rhythm Run").contains("870"));

        // a player now waits in a PK room of that game, so the server counts one more
        try (Response room = new OkHttpClient().newCall(new Request.Builder().url(BackendServer.shared().url() + "v1/pk/getroom")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"data\":{\"gameid\":102,\"uuid\":\"" + UserSession.getInstance().getUuid() + "\"}}")).build()).execute()) {
            // Checks that the server really created the room, so that a missing 871 afterwards
            // points at the refresh and not at the setup.
            assertTrue(room.body().string().contains("room_name"));
        }
        View layout = app.find(R.id.refreshLayout);
        long down = SystemClock.uptimeMillis();
        // A downward drag: pressed at y=300, then twenty moves from 340 to 1100 in steps of 40,
        // then released at 1100, 800 px below the press. Each event time is down plus its y, so
        // the times rise with the finger.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 300, 0));
        for (int y = 340; y <= 1100; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, 500, 1100, 0));
        // The count goes from 870 to 871 only if the pull made the list reload from the server.
        GameTestHost.idleUntil("refreshed online count", () -> players("Rhythm Run").contains("871"));
    }

    @Test
    public void bannerPagesOpenTheirGameByItsKind() throws Exception {
        app = new LauncherDriver();
        app.openGameCentre();
        // A ViewPager has no pages until its adapter is set, so the test waits for both the view
        // and the adapter.
        GameTestHost.idleUntil("banner", () -> app.find(R.id.hotgame_viewpager) != null
                && ((ViewPager) app.find(R.id.hotgame_viewpager)).getAdapter() != null);
        ViewPager banner = (ViewPager) app.find(R.id.hotgame_viewpager);

        // the first page: an H5 game opens in the web game screen
        assertTrue(currentPage(banner).performClick());
        // awaitStarted returns the intent that started the web game screen, and its app id shows
        // which game the first banner page opened.
        assertEquals("301", GameTestHost.awaitStarted(PelviToWebViewActivity.class).getStringExtra("extra_app_id"));

        // swiped on: a cocos game not yet downloaded opens the loading screen
        banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        assertTrue(currentPage(banner).performClick());
        Intent loading = GameTestHost.awaitStarted(GameLoadingActivity.class);
        // The loading screen gets the game as a parcelable GameBean under "game_bean".
        assertEquals(302, ((GameBean) loading.getParcelableExtra("game_bean")).getGameid());
    }

    @Test
    public void gameCentreEnteredAgainByIntentShowsInPlace() throws Exception {
        app = new LauncherDriver();
        enterByIntent();
        app.main.get().onBackPressed();
        // The recycler has left the screen, so back has really left the game centre before it is
        // entered a second time.
        GameTestHost.idleUntil("back on the promote page", () -> app.find(R.id.main_recycler) == null);

        enterByIntent();
        // One second of looper time lets any page transition finish before its end state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A translationX of 0 means the entrance page view sits in place and is not left shifted
        // part way through a transition. The cast fails if another page is current.
        assertEquals(0f, ((EntrancePagePresenter) Navigator.getInstance().getCurrentPage()).page.getView().getTranslationX(), 0f);
    }

    @Test
    public void playerWithoutLoginTappingAMultiplayerGameIsToldAndStaysInTheGameCentre() throws Exception {
        app = new LauncherDriver();
        app.openGameCentre();
        // the first tap downloads the game and opens its match page; back in the game centre, the login is lost
        tapGame("Piano Duel");
        // The current screen becomes the match page's CurrentGameHolder once the first tap has
        // opened the match page.
        GameTestHost.idleUntil("match page", () -> Navigator.getInstance().getCurrentScreen() instanceof MatchPresenter.CurrentGameHolder);
        app.main.get().onBackPressed();
        // Clears the session to a uuid of 0, null data and an empty string.
        UserSession.getInstance().setLoginData(0, null, ""); // as a failed login leaves it

        tapGame("Piano Duel");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second tap must not navigate: the current screen is still the game centre's launch
        // params.
        assertTrue(Navigator.getInstance().getCurrentScreen() instanceof EntrancePagePresenter.EntranceLaunchParams);
        // The tip is read from the latest popup window that the shadow application recorded.
        TextView tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tips);
        assertEquals(app.main.get().getString(R.string.melratec_log_failed), tip.getText().toString());
    }

    private void tapGame(String title) throws InterruptedException {
        // rowOf gives null until a row with that title is bound, so the wait covers both the
        // recycler and the row.
        GameTestHost.idleUntil(title, () -> app.find(R.id.main_recycler) != null
                && LauncherDriver.rowOf(app.find(R.id.main_recycler), title) != null);
        // Reading the row again after the wait assumes the recycler has not rebound it in between.
        assertTrue(LauncherDriver.rowOf(app.find(R.id.main_recycler), title).performClick());
    }

    /** As Android brings the running MainActivity back with the game centre's intent. */
    private void enterByIntent() throws InterruptedException {
        // Pause, stop, newIntent and then resume is the order in which a stopped, running activity
        // receives a new intent.
        app.main.pause().stop();
        app.main.newIntent(new Intent(app.main.get(), MainActivity.class).putExtra("enter_main_page", ""));
        app.main.resume();
        GameTestHost.idleUntil("game centre", () -> app.find(R.id.main_recycler) != null);
    }

    /** The banner's page on screen. */
    private View currentPage(ViewPager banner) {
        // The find call lays the screen out, so the children's left edges below are current.
        app.find(R.id.hotgame_viewpager); // lays the screen out
        for (int i = 0; i < banner.getChildCount(); i++) {
            // ViewPager lays its pages side by side and scrolls to show one. The page on screen is
            // the one whose left edge equals scrollX plus the left padding. For example, with 1000
            // px pages and no padding, item 1 has scrollX 1000 and its page's left is 1000.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX() + banner.getPaddingLeft()) {
                return banner.getChildAt(i);
            }
        }
        // Reached when no child lines up with the scroll position, for example before any page has
        // been laid out.
        throw new AssertionError("no banner page on screen");
    }

    /** The players count that the switcher of the game card with this title shows ("" without the card). */
    private String players(String title) {
        // Null until the card is bound, so the idleUntil checks above see "" and keep polling
        // instead of throwing.
        View card = LauncherDriver.rowOf(app.find(R.id.main_recycler), title);
        if (card == null) {
            return "";
        }
        // A TextSwitcher holds two children and swaps them, so the text shown is the current
        // view's, not just either child's.
        return ((TextView) ((TextSwitcher) card.findViewById(R.id.app_players)).getCurrentView()).getText().toString();
    }
}

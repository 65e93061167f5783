/*
 * Checks the game centre's home list after a guest login. The entrance page is registered with the
 * Navigator and opened as the first screen. The test waits until both the login and the card data
 * arrive from the local backend, then lays out the list to check each row's view type and holder
 * class. It also lays out the first card's nested grid to check that its last item renders the
 * header with the all-games entry.
 */
package com.melratec.game.main.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.main.adapter.EntranceAdapter;
import com.melratec.game.main.page.main.adapter.history.BannerHolder;
import com.melratec.game.main.page.main.adapter.history.EmptyHolder;
import com.melratec.game.main.page.main.adapter.history.HotGameHolder;
import com.melratec.game.main.page.main.adapter.history.InstantGameHolder;
import com.melratec.game.main.page.main.adapter.history.OnlineGameHolder;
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

@RunWith(RobolectricTestRunner.class)
public class EntrancePageTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.shared();
    }

    @After
    public void tearDown() {
        // The Navigator singleton keeps the registered presenter, so it is torn down after the
        // test.
        Navigator.getInstance().onDestroy();
    }

    @Test
    public void guestLoginAndHomeCardsGroupedIntoTheirCardViews() throws Exception {
        // the device's id, which the guest login sends
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");
        // the game centre opened as MainActivity opens it: registered page, home screen, null first screen
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        EntrancePage page = new EntrancePage(container, activity);
        page.presenter = new EntrancePagePresenter(page, activity);
        Navigator navigator = Navigator.getInstance();
        navigator.registerPage(page.presenter);
        navigator.homeScreen = new EntrancePagePresenter.EntranceLaunchParams();
        navigator.resetToInitPage(null);

        RecyclerView list = page.mRecyclerView;
        EntranceAdapter adapter = (EntranceAdapter) list.getAdapter();
        // Both conditions must hold, so the wait covers the login and the card load in either
        // order. Each round advances the simulated clock 10 ms and sleeps 10 ms for the network
        // threads, and the test fails after 1000 rounds.
        for (int i = 0; adapter.getItemCount() == 0 || !UserSession.getInstance().isLoggedIn(); i++) {
            assertTrue("no home cards or no guest login", i < 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Measure specs of 0 are UNSPECIFIED, and the 20000-pixel-tall layout gives every row room
        // to be bound, so findViewHolderForAdapterPosition finds a holder at each position.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);

        // card show types 2, 1, 3, 4 and the closing row
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        // These are the adapter view types per row, in order. The holder checks below pair them: 2
        // hot, 3 instant, 0 banner, 5 online, 4 empty.
        assertEquals("[2, 3, 0, 5, 4]", java.util.Arrays.toString(types));
        // type 2 (the card that carries the game-0 header) is the two-column hot grid, type 5 the label row
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof HotGameHolder);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof InstantGameHolder);
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof BannerHolder);
        assertTrue(list.findViewHolderForAdapterPosition(3) instanceof OnlineGameHolder);
        assertTrue(list.findViewHolderForAdapterPosition(4) instanceof EmptyHolder);
        // the hot grid renders the header (friend match / all games) for game 0
        RecyclerView hotGrid = (RecyclerView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.melratec.game.music.pianotiles.R.id.online_game_recyclerview);
        // The nested grid needs its own layout pass before its holders exist.
        hotGrid.measure(0, 0);
        hotGrid.layout(0, 0, 1080, 4000);
        // The last grid item must have view type 1 and contain the all-games view.
        assertEquals(1, hotGrid.getAdapter().getItemViewType(hotGrid.getAdapter().getItemCount() - 1));
        assertTrue(hotGrid.findViewHolderForAdapterPosition(hotGrid.getAdapter().getItemCount() - 1).itemView
                .findViewById(com.melratec.game.music.pianotiles.R.id.all_game_item) != null);
    }
}

package com.melratec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.about.AboutPageModule;
import com.melratec.game.main.page.main.EntrancePagePresenter;
import com.melratec.game.main.page.moregames.MoreGamesPresenter;
import com.melratec.game.main.page.promote.PromotePresenter;
import com.melratec.game.main.page.setting.SettingPagePresenter;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.server.BackendServer;
import com.melratec.game.utils.UserSession;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 7, 9, 10 and 16 of shared/PLAN.md, each reached from the launcher through the app's own views. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private View root;
    private ActivityController<MainActivity> main;
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));

    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
    }

    /** The activity ends as the app's own does, which lets its Navigator go for the next test's start. */
    @After
    public void finish() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void drawerOpensTheSettingPage() throws Exception {
        openSettings();
        assertEquals("Settings page", SettingPagePresenter.RootPageRoute.class, Navigator.getInstance().getCurrentScreen().getClass());
    }

    @Test
    public void settingLogoutClearsTheSession() throws Exception {
        start();
        GameTestHost.idleUntil("guest login", () -> UserSession.getInstance().isLoggedIn());
        UserSession session = UserSession.getInstance();
        String token = session.token;
        session.setLoginData(2, session.userInfo, session.token); // as a Facebook login leaves it
        openSettings();
        click(R.id.btn_logout);
        GameTestHost.idleUntil("logout", () -> !UserSession.getInstance().isThirdPartyLogin());
        assertNull(BackendServer.shared().uuidOfToken(token));
        assertTrue(Navigator.getInstance().getCurrentScreen() instanceof EntrancePagePresenter.EntranceLaunchParams);
    }

    @Test
    public void aboutPageShowsTheVersion() throws Exception {
        openSettings();
        clickRow(R.id.recycler_view, 1); // "About us"
        assertTrue(Navigator.getInstance().getCurrentScreen() instanceof AboutPageModule.Config);
        assertTrue(((TextView) find(R.id.version_name)).getText().toString().startsWith("1.1.5("));
    }

    @Test
    public void moreGamesListLoads() throws Exception {
        start();
        GameTestHost.idleUntil("style groups after login", () -> find(R.id.style1_group) != null);
        click(R.id.style1_group);
        GameTestHost.idleUntil("entrance page", () -> Navigator.getInstance().getCurrentScreen() instanceof EntrancePagePresenter.EntranceLaunchParams);
        GameTestHost.idleUntil("all games item", () -> find(R.id.all_game_item) != null);
        click(R.id.all_game_item);
        assertTrue(Navigator.getInstance().getCurrentScreen() instanceof MoreGamesPresenter.PresenterModel);
        GameTestHost.idleUntil("games listed", () -> ((RecyclerView) find(R.id.more_games_recyclerview)).getAdapter().getItemCount() > 0);
    }

    /** The launcher, then MainActivity on the Promote page. */
    private void start() throws Exception {
        if (root != null) {
            return;
        }
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        GameTestHost.declareProcesses();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        root = main.get().getWindow().getDecorView();
        GameTestHost.idleUntil("promote page", () -> Navigator.getInstance().getCurrentPage() instanceof PromotePresenter
                && find(R.id.home_btn_play) != null && find(R.id.title_menu) != null);
    }

    /** Drawer button, then the profile panel's first row (Settings). */
    private void openSettings() throws Exception {
        start();
        click(R.id.title_menu);
        GameTestHost.idleUntil("drawer open", () -> find(R.id.profile_list) != null);
        clickRow(R.id.profile_list, 0);
    }

    private void click(int id) {
        View view = find(id);
        assertNotNull("view " + id, view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void clickRow(int listId, int row) {
        RecyclerView list = (RecyclerView) find(listId);
        assertNotNull("list " + listId, list);
        assertTrue(list.getChildAt(row).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out, draws it (which runs the drawer's slide) and returns the last shown view with the id (the page on top). */
    private View find(int id) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.draw(canvas);
        return find(root, id);
    }

    private static View find(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = view.getId() == id ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = find(((ViewGroup) view).getChildAt(i), id);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }
}

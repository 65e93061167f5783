/*
 * Checks the profile side of the app in Robolectric by driving the launcher through its own views.
 * It covers the setting page opened from the drawer's first row, logout checked against the test
 * backend, the about page's version text and hidden debug controls, and the more-games list. Each
 * test makes its own LauncherDriver, and the navigator's current screen tells which page is
 * showing. The servers start once for the class, and each test's launcher is finished afterwards.
 */
package com.melratec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.melratec.game.main.data.GameAPI;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.about.AboutPageModule;
import com.melratec.game.main.page.main.EntrancePagePresenter;
import com.melratec.game.main.page.moregames.MoreGamesPresenter;
import com.melratec.game.main.page.setting.SettingPagePresenter;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.server.BackendServer;
import com.melratec.game.utils.UserSession;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The setting page from the drawer and its logout, the about page and the more-games list, each reached from the
 * launcher through the app's own views.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Null until a test starts the launcher, so finish checks it.
     */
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
    public void drawerOpensTheSettingPage() throws Exception {
        openSettings();
        // Compares the exact class rather than instanceof, so a subclass of the settings route
        // would fail.
        assertEquals("Settings page", SettingPagePresenter.RootPageRoute.class, Navigator.getInstance().getCurrentScreen().getClass());
    }

    @Test
    public void settingLogoutClearsTheSession() throws Exception {
        app = new LauncherDriver();
        GameTestHost.idleUntil("guest login", () -> UserSession.getInstance().isLoggedIn());
        UserSession session = UserSession.getInstance();
        // Kept so the backend can be asked after logout whether this token still maps to a user.
        String token = session.token;
        // Login type 2 is set with the same user info and token, so the logout wait below has a
        // change to detect.
        session.setLoginData(2, session.userInfo, session.token); // as a Facebook login leaves it
        app.openDrawerRow(0);
        app.click(R.id.btn_logout);
        // Logout counts as done once the session no longer reports a third-party login.
        GameTestHost.idleUntil("logout", () -> !UserSession.getInstance().isThirdPartyLogin());
        // The backend no longer maps the old token to a uuid, so logout reached the server; the
        // app then shows the entrance page.
        assertNull(BackendServer.shared().uuidOfToken(token));
        assertTrue(Navigator.getInstance().getCurrentScreen() instanceof EntrancePagePresenter.EntranceLaunchParams);
    }

    @Test
    public void aboutPageShowsTheVersion() throws Exception {
        openSettings();
        app.clickRow(R.id.recycler_view, 1); // "About us"
        assertTrue(Navigator.getInstance().getCurrentScreen() instanceof AboutPageModule.Config);
        // Only the prefix up to the opening parenthesis is fixed; what follows is not checked.
        assertTrue(((TextView) app.find(R.id.version_name)).getText().toString().startsWith("1.1.5("));
    }

    @Test
    public void aboutPageShowsDebugInfoOnLongPressAndElevenIconTapsOverrideTheMcc() throws Exception {
        openSettings();
        app.clickRow(R.id.recycler_view, 1); // "About us"
        TextView version = (TextView) app.find(R.id.version_name);
        version.performLongClick();
        String info = version.getText().toString();
        // The long press swaps the version text for debug lines that begin with cn1= and hold both
        // GameAPI URLs; the message shows the text if this fails.
        assertTrue(info, info.startsWith("cn1=") && info.contains("url1= " + GameAPI.baseUrl) && info.contains("url2= " + GameAPI.wsUrl));

        // ten taps on the icon do nothing, the eleventh asks for the MCC that the next logins send
        for (int i = 0; i < 10; i++) {
            app.click(R.id.about_icon);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        app.click(R.id.about_icon);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("460");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button posted before the pref is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(460, GlobalPref.getInstance(0).getInt("customer_mcc", -1));

        // the next eleven taps ask again; cancel keeps the value, an empty entry clears it
        for (int i = 0; i < 11; i++) {
            app.click(R.id.about_icon);
        }
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog shows after eleven more taps, so the count started over after the first
        // dialog; NEGATIVE then leaves 460 in place.
        assertTrue(again != dialog && again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(460, GlobalPref.getInstance(0).getInt("customer_mcc", -1));
        for (int i = 0; i < 11; i++) {
            app.click(R.id.about_icon);
        }
        // Confirming with the field left empty stores -1; reading with default 0 still gives -1,
        // so the value was written, not just missing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, GlobalPref.getInstance(0).getInt("customer_mcc", 0));
    }

    @Test
    public void moreGamesListLoads() throws Exception {
        app = new LauncherDriver();
        app.openGameCentre();
        // The entrance screen and then the all-games row are awaited, because openGameCentre can
        // return before either is shown.
        GameTestHost.idleUntil("entrance page", () -> Navigator.getInstance().getCurrentScreen() instanceof EntrancePagePresenter.EntranceLaunchParams);
        GameTestHost.idleUntil("all games item", () -> app.find(R.id.all_game_item) != null);
        app.click(R.id.all_game_item);
        assertTrue(Navigator.getInstance().getCurrentScreen() instanceof MoreGamesPresenter.PresenterModel);
        // The list fills after the page opens, so only a count above zero is awaited.
        GameTestHost.idleUntil("games listed", () -> ((RecyclerView) app.find(R.id.more_games_recyclerview)).getAdapter().getItemCount() > 0);
    }

    /** The launcher, then the drawer's first row (Settings). */
    private void openSettings() throws Exception {
        app = new LauncherDriver();
        app.openDrawerRow(0);
    }
}

/*
 * Robolectric tests that each start the app through a fresh LauncherDriver and reach a page only
 * through the app's own views (drawer rows, title bar, popup, list rows), then check what the page
 * did: intents it started, toasts, the session or the stub backend's data. Servers start once for
 * the class, and after each test the driver ends the activity and its singletons and the Facebook
 * SDK logs out, so no login carries over. Screens of other libraries (Facebook, Google sign-in,
 * uCrop) are played by answerStartedActivity, which builds the activity MainActivity started for a
 * result and hands its result code and intent back. Waits go through GameTestHost.idleUntil
 * wherever the app answers asynchronously.
 */
package com.melratec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.login.LoginPage;
import com.melratec.game.main.page.promote.PromotePresenter;
import com.melratec.game.main.page.setting.SettingPagePresenter;
import com.melratec.game.main.page.webview.WebviewPageState;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.server.BackendServer;
import com.melratec.game.utils.UserSession;
import com.yalantis.ucrop.UCropActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The arcade shortcut, web, share, personal, personal edit and login pages, each reached from the launcher through
 * the app's own views.
 */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
    /**
     * Set by each test; stays null if a test fails before building the driver.
     */
    private LauncherDriver app;

    /**
     * Runs once before any test; LauncherDriver needs these servers up before it starts the
     * splash.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
    }

    @After
    public void finish() {
        // Guards the teardown so a test that failed before creating the driver does not also throw
        // here.
        if (app != null) {
            app.finish();
        }
        // the Facebook SDK keeps its token in the app's data, which goes with the test's process
        LoginManager.getInstance().logOut();
    }

    @Test
    public void gameCentrePinsTheArcadeShortcutAndHomeKeyShowsItsTip() throws Exception {
        app = new LauncherDriver();
        app.openGameCentre();
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // Pinning happens after the game centre opens, not within the click, so the list is polled
        // until it is non-empty.
        GameTestHost.idleUntil("shortcut pinned", () -> !shortcuts.getPinnedShortcuts().isEmpty());
        ShortcutInfo shortcut = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("shortcut_id_promote_arcade", shortcut.getId());
        // This extra is what the cold start in IntentRoutingTest sends to reach the game centre
        // with source 3.
        assertEquals("shortcut_id_promote_arcade", shortcut.getIntent().getStringExtra("extra_shortcut_from"));
        assertEquals(MainActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());

        // the system's broadcast when the user presses home
        app.main.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // The receiver answers on the main looper, so the toast is polled for rather than read
        // right after sending.
        GameTestHost.idleUntil("home-key tip", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.main.get().getString(R.string.melratec_pkg_screenshot), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyRowShowsThePolicyInTheWebPageAndBackReturns() throws Exception {
        app = new LauncherDriver();
        app.openDrawerRow(0); // Settings
        app.clickRow(R.id.recycler_view, 0); // privacy policy
        assertTrue(Navigator.getInstance().getCurrentScreen() instanceof WebviewPageState.WebviewArgs);
        assertEquals(app.main.get().getString(R.string.game_setting_policy), ((TextView) app.find(R.id.titlebar_text)).getText().toString());
        // The page adds its WebView to the container at run time, as the container's first child.
        WebView web = (WebView) ((LinearLayout) app.find(R.id.ll_container)).getChildAt(0);
        // The policy address is the stub backend's base URL with privacy.html appended, so the
        // page builds it from the configured server.
        assertEquals(BackendServer.shared().url() + "privacy.html", shadowOf(web).getLastLoadedUrl());

        // The title bar image acts as back and must return to the Settings page it came from.
        app.click(R.id.title_bar_img);
        assertTrue(Navigator.getInstance().getCurrentScreen() instanceof SettingPagePresenter.RootPageRoute);
    }

    @Test
    public void facebookShareFromTheShareRowIsPosted() throws Exception {
        app = new LauncherDriver();
        app.openDrawerRow(1); // Share
        app.clickRow(R.id.recycler_view, 0); // Facebook
        answerStartedActivity(FacebookActivity.class);
        assertEquals(app.main.get().getString(R.string.game_share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerLoginSignsInWithFacebook() throws Exception {
        app = new LauncherDriver();
        loginWithFacebook("Pia Nist");
        UserSession session = UserSession.getInstance();
        assertEquals(2, session.loginType);
        assertEquals("Pia Nist", session.getNickname());
        // The stub backend maps the session's token to the same uuid, showing the login went
        // through the server and not only the local session.
        assertEquals(session.getUuid(), BackendServer.shared().uuidOfToken(session.token));
        assertTrue(Navigator.getInstance().getCurrentPage() instanceof PromotePresenter);
    }

    @Test
    public void personalPageShowsTheProfileAndKeepsThePraise() throws Exception {
        app = new LauncherDriver();
        // The personal page shows the session's nickname, so the guest login has to finish first.
        GameTestHost.idleUntil("guest login", () -> UserSession.getInstance().isLoggedIn());
        openPersonalPage();
        assertEquals(UserSession.getInstance().getNickname(), ((TextView) app.find(R.id.id_personal_nickname_view)).getText().toString());
        app.click(R.id.id_personal_praise_view);

        // the praise the server kept shows on the next visit
        app.click(R.id.id_personal_title_left_back);
        // A second visit reloads the page, and its praise state now comes from the server, so the
        // selected state and a count of "1" are polled for.
        openPersonalPage();
        GameTestHost.idleUntil("praise from the server", () -> app.find(R.id.id_personal_praise_view).isSelected()
                && "1".equals(((TextView) app.find(R.id.id_personal_praise_count_view)).getText().toString()));
    }

    @Test
    public void personalEditUploadsTheCroppedAvatarAndSubmitsTheProfile() throws Exception {
        app = new LauncherDriver();
        loginWithFacebook("Viola Player");
        openPersonalPage();
        app.click(R.id.id_personal_title_right_view); // edit
        app.click(R.id.id_personal_avatar_rl);
        // The avatar click opens a popup; its top_choose entry leads to the gallery pick checked
        // further on.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.getContentView().findViewById(R.id.top_choose).performClick());

        // the user allows reading the pictures, picks one in the gallery, and the crop screen saves it
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Delivers the grant straight to the activity, as the system permission dialog would after
        // the user allows it.
        app.main.get().onRequestPermissionsResult(257, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 64x64 PNG is registered under the content URI so the page can decode the picked
        // picture through the content resolver.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(context.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The gallery request is only started once the permission result arrives, so it is read
        // after the call above.
        ShadowActivity.IntentForResult pick = shadowOf(app.main.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(app.main.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The crop screen is built from the request intent and its saved result goes back to
        // MainActivity, which uploads the cropped avatar.
        answerStartedActivity(UCropActivity.class);

        EditText location = (EditText) app.find(R.id.id_personal_location);
        // Focused first, as when the user taps into the field before typing.
        location.requestFocus();
        location.setText("Lyon");
        // A single ACTION_DOWN at the view's corner is dispatched, as a finger landing on the
        // submit row.
        app.find(R.id.id_personal_submit_view_rl).dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The submission returns asynchronously, so the session's address is polled until it holds
        // the new value.
        GameTestHost.idleUntil("profile submitted", () -> "Lyon".equals(UserSession.getInstance().userInfo.address));
        // The avatar URL points under the stub backend's avatars path, so the cropped picture was
        // uploaded there.
        assertTrue(UserSession.getInstance().userInfo.avatar.startsWith(BackendServer.shared().url() + "avatars/"));
    }

    @Test
    public void shareRowsSendTheSloganToTheirAppOrSayItIsNotInstalled() throws Exception {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installed before the driver starts so the package manager reports WhatsApp present when
        // the row checks; LINE is left uninstalled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        app = new LauncherDriver();
        app.openDrawerRow(1); // Share
        String slogan = app.main.get().getString(R.string.game_share_slogan);

        app.clickRow(R.id.recycler_view, 2); // WhatsApp, installed
        Intent send = sharedIntent();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(slogan, send.getStringExtra(Intent.EXTRA_TEXT));

        app.clickRow(R.id.recycler_view, 3); // LINE, not installed
        // No activity starts for an app that is missing; the toast names LINE in the install
        // message instead.
        assertNull(shadowOf(app.main.get()).getNextStartedActivity());
        assertEquals(String.format(app.main.get().getString(R.string.game_share_install), app.main.get().getString(R.string.game_contact_line)),
                ShadowToast.getTextOfLatestToast());

        app.clickRow(R.id.recycler_view, 4); // other apps: any app that takes text
        send = sharedIntent();
        // The last row sets no package, leaving the choice to any app that handles plain text.
        assertNull(send.getPackage());
        assertEquals(slogan, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void googleSignInWithoutAnAccountLeavesTheLoginPageForAnotherTry() throws Exception {
        app = new LauncherDriver();
        app.click(R.id.title_menu);
        GameTestHost.idleUntil("drawer login button", () -> app.find(R.id.btn_login) != null);
        app.click(R.id.btn_login);
        app.click(R.id.login_google);
        // With no Google account on the device the sign-in screen returns a cancelled result, so
        // the login page stays and the session is not a third-party one.
        answerStartedActivity(SignInHubActivity.class); // no Google account: the sign-in is cancelled
        assertTrue(Navigator.getInstance().getCurrentScreen() instanceof LoginPage.LoginPageEvent);
        assertFalse(UserSession.getInstance().isThirdPartyLogin());

        // The same login page is reused for the second try once an account exists.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("pianist@gmail.com", "com.google"));
        app.click(R.id.login_google);
        answerStartedActivity(SignInHubActivity.class);
        GameTestHost.idleUntil("Google login", () -> UserSession.getInstance().isThirdPartyLogin());
        assertEquals(3, UserSession.getInstance().loginType);
        assertTrue(Navigator.getInstance().getCurrentPage() instanceof PromotePresenter);
    }

    /** The "Share to" chooser the page opened, and the text intent inside it. */
    private Intent sharedIntent() {
        // Each call consumes the next recorded start, so successive calls read successive shares.
        Intent chooser = shadowOf(app.main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send;
    }

    /** The drawer's login button, then the Facebook button; the device holds a Facebook account. */
    private void loginWithFacebook(String account) throws Exception {
        // The account is added before the login so the Facebook screen built later has an account
        // to sign in with.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(account, FacebookActivity.ACCOUNT_TYPE));
        app.click(R.id.title_menu);
        GameTestHost.idleUntil("drawer login button", () -> app.find(R.id.btn_login) != null);
        app.click(R.id.btn_login);
        app.click(R.id.login_facebook);
        answerStartedActivity(FacebookActivity.class);
        // Login completes asynchronously after the result is handed back, so the session is
        // polled.
        GameTestHost.idleUntil("Facebook login", () -> UserSession.getInstance().isThirdPartyLogin());
    }

    /** The drawer's avatar. */
    private void openPersonalPage() throws Exception {
        app.click(R.id.title_menu);
        // The drawer opens with an animation; find draws the screen, which runs the slide until
        // the avatar shows.
        GameTestHost.idleUntil("drawer avatar", () -> app.find(R.id.profile_face) != null);
        app.click(R.id.profile_face);
        GameTestHost.idleUntil("personal page", () -> app.find(R.id.id_personal_nickname_view) != null);
    }

    /** Plays the host: builds the activity the app started for a result and hands its answer back to MainActivity. */
    private void answerStartedActivity(Class<? extends Activity> started) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(app.main.get()).getNextStartedActivityForResult();
        // Fails fast if the app started a different screen than the test expects to answer.
        assertEquals(started.getName(), request.intent.getComponent().getClassName());
        // Only created, so whatever result the screen sets during onCreate is what gets read back.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(started, request.intent).create();
        // Routes the screen's result code and intent to MainActivity's result handling, as the
        // system would when the screen finishes.
        shadowOf(app.main.get()).receiveResult(request.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        // Lets a second of main-looper time pass so work the result handler posts, including
        // delayed posts, runs before the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

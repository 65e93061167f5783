package com.melratec.game.main.page.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.AccessToken;
import com.melratec.game.main.battle.LoginInfo;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.server.BackendServer;
import com.melratec.game.utils.UserSession;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.shared();
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        // a Facebook login: the backend's player and token, and the SDK's access token
        // the device's id, which the guest login sends
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The login reply comes through a callback, so it is held here and polled with await.
        AtomicReference<ApiResponse<LoginInfo>> reply = new AtomicReference<>();
        UserSession.getInstance().loginAsGuest().subscribe(reply::set);
        await(() -> reply.get() != null);
        // The token is kept, because the session is cleared by the time the backend is asked about
        // it.
        String token = reply.get().data.token;
        UserSession.getInstance().setLoginData(2, reply.get().data.userInfo, token);
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "100000000000001",
                Collections.singleton("public_profile"), new Date(System.currentTimeMillis() + 3600000)));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        SettingPage page = new SettingPage(root, activity);
        // The page and its presenter are linked both ways before onEnter, because the logout click
        // goes through page.presenter.
        SettingPagePresenter presenter = new SettingPagePresenter(page);
        page.presenter = presenter;
        presenter.onEnter(new SettingPagePresenter.RootPageRoute());
        // The button must be shown before the click below is meaningful.
        assertEquals(View.VISIBLE, page.mLogout.getVisibility());

        page.mLogout.performClick();
        await(() -> !UserSession.getInstance().isLoggedIn());

        assertEquals("", UserSession.getInstance().token);
        assertNull(AccessToken.getCurrentAccessToken());
        // A null lookup shows that logout also reached the backend and ended the token there.
        assertNull(backend.uuidOfToken(token));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Checks the condition up to 1000 times, idling the main looper and sleeping 10 ms between
        // checks, so it gives up after about ten seconds.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

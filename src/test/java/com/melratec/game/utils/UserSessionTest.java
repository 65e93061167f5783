package com.melratec.game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.facebook.internal.FacebookInitProvider;
import com.melratec.game.main.battle.LoginInfo;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.server.BackendServer;
import com.melratec.game.main.app.MelraTecApplication;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class UserSessionTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.shared();
    }

    @Before
    public void setUp() {
        // Android creates the manifest's providers (the Facebook SDK initialises in one) when the
        // process starts; Robolectric only on first use
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // the device's id, where DeviceInfo.getAndroidId reads it
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @Test
    public void guestLoginStoresTokenAndUser() throws Exception {
        AtomicReference<ApiResponse<LoginInfo>> reply = new AtomicReference<>();
        UserSession.getInstance().loginAsGuest().subscribe(reply::set);
        // subscribe delivers the reply asynchronously; await idles the main looper until it
        // arrives.
        await(reply);
        // what EntrancePagePresenter.loginSuccess does with the reply
        UserSession.getInstance().setLoginData(1, reply.get().data.userInfo, reply.get().data.token);

        // Dropping the singleton forces getInstance to build a new session, which can only know
        // the login from what setLoginData stored.
        UserSession.clearInstance();
        UserSession restored = UserSession.getInstance();
        assertTrue(restored.isLoggedIn());
        assertEquals("Guest", restored.getNickname());
        // Ties the restored uuid and token together through the backend, not just checking that
        // both are non-empty.
        assertEquals(restored.getUuid(), backend.uuidOfToken(restored.token));
    }

    static void await(AtomicReference<?> value) throws InterruptedException {
        // Polls until the reference is set, at most 1000 rounds of idling plus 10 ms sleep.
        for (int i = 0; value.get() == null; i++) {
            assertTrue("no reply", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

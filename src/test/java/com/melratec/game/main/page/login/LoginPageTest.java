/*
 * Runs a Google sign-in on the login page, from the button click to a logged-in session. The click
 * starts the Google sign-in activity for a result. The test builds that activity from the same
 * intent, reads the result it sets and feeds it back to the host activity. It then waits on the
 * main looper until the session reports a third-party login.
 */
package com.melratec.game.main.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.melratec.game.server.BackendServer;
import com.melratec.game.utils.UserSession;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.shared();
    }

    @Test
    public void googleSignInLogsTheUserIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Google account on the device is what the sign-in signs in with; the nickname checked
        // below is the part of its name before the @.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("pianist@gmail.com", "com.google"));
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        LoginPage page = new LoginPage(root);
        LoginPresenter presenter = new LoginPresenter(page, activity);
        presenter.onEnter(new LoginPage.LoginPageEvent((byte) 0));

        page.getView().findViewById(com.melratec.game.music.pianotiles.R.id.login_google).performClick();

        // the sign-in screen the fragment started answers, and its answer goes back to the fragment
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Only create() runs, since the sign-in activity has already set its result code and
        // intent by then, and they are read straight back.
        ActivityController<SignInHubActivity> signIn = Robolectric.buildActivity(SignInHubActivity.class, request.intent).create();
        Intent result = shadowOf(signIn.get()).getResultIntent();
        // The answer is matched to its request by the request's intent.
        shadowOf(activity).receiveResult(request.intent, shadowOf(signIn.get()).getResultCode(), result);
        await(() -> UserSession.getInstance().isThirdPartyLogin());

        // 3 is the login type this test expects a Google sign-in to set.
        assertEquals(3, UserSession.getInstance().loginType);
        assertEquals("pianist", UserSession.getInstance().userInfo.nickname);
    }

    /**
     * Polls the condition, idling the main looper and sleeping 10 ms per try; it fails after 1000
     * tries.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

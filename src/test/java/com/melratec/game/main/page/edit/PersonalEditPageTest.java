package com.melratec.game.main.page.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.melratec.game.main.battle.LoginInfo;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.server.BackendServer;
import com.melratec.game.utils.UserSession;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalEditPageTest {
    private PersonalEditPage page;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.shared();
    }

    @Before
    public void openPage() throws Exception {
        // the device's id, which the guest login sends
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AtomicReference<ApiResponse<LoginInfo>> reply = new AtomicReference<>();
        UserSession.getInstance().loginAsGuest().subscribe(reply::set);
        await(() -> reply.get() != null);
        UserSession.getInstance().setLoginData(2, reply.get().data.userInfo, reply.get().data.token);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        page = new PersonalEditPage(root, activity);
        PersonalEditPresenter presenter = new PersonalEditPresenter(page, activity);
        // what Navigator.enterPage does
        presenter.onEnter(new PersonalEditPresenter.PersonalEditState());
        presenter.onPause();
        presenter.onStop();
    }

    private void submit(String name, String location) {
        page.mLocationEditText.setText(location);
        page.mNameEditText.setText(name);
        page.mNameEditText.requestFocus();
        page.mSubmitViewRootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void nameAndLocationTakeOnlyLettersDigitsUnderscoresAndSpaces() throws Exception {
        submit("Tom!", "Paris");
        assertEquals(PersonalEditPage.colorLineError, page.mNameEditText.getCurrentTextColor());
        submit("Tom_1 李", "Paris?");
        assertEquals(PersonalEditPage.colorBlack, page.mNameEditText.getCurrentTextColor());
        assertEquals(PersonalEditPage.colorLineError, page.mLocationEditText.getCurrentTextColor());
        // nothing was sent
        assertFalse(page.submitted);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

/*
 * Exercises the profile edit page against the local backend after a guest login. openPage logs in
 * as a guest, stores the session, builds the page with its presenter, and walks the presenter
 * through onEnter, onStart and onResume. The tests type into the fields, touch rows to open the
 * gender popup and the birthday dialog, and submit with a touch on the submit row. A failed check
 * shows as text colour and an unsent form, while a valid submit is seen in the session's user
 * info. A second openPage checks that the saved values come back.
 */
package com.melratec.game.main.page.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.melratec.game.main.battle.LoginInfo;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.server.BackendServer;
import com.melratec.game.utils.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalEditPageTest {
    private PersonalEditPage page;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Starts or reuses the shared local backend, once for the class.
        BackendServer.shared();
    }

    @Before
    public void openPage() throws Exception {
        // the device's id, which the guest login sends
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AtomicReference<ApiResponse<LoginInfo>> reply = new AtomicReference<>();
        // The reply arrives asynchronously; await keeps idling the main looper until it is set.
        UserSession.getInstance().loginAsGuest().subscribe(reply::set);
        await(() -> reply.get() != null);
        // Login type 2, with the user and token from the reply, becomes the current session that
        // the page reads when it opens.
        UserSession.getInstance().setLoginData(2, reply.get().data.userInfo, reply.get().data.token);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        page = new PersonalEditPage(root, activity);
        PersonalEditPresenter presenter = new PersonalEditPresenter(page, activity);
        // what Navigator.enterPage does
        presenter.onEnter(new PersonalEditPresenter.PersonalEditState());
        presenter.onStart();
        presenter.onResume();
    }

    private void submit(String name, String location) {
        // The location is set before the name, and the name field ends up focused, before the
        // single touch-down on the submit row.
        page.mLocationEditText.setText(location);
        page.mNameEditText.setText(name);
        page.mNameEditText.requestFocus();
        page.mSubmitViewRootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void nameAndLocationTakeOnlyLettersDigitsUnderscoresAndSpaces() throws Exception {
        submit("Tom!", "Paris");
        // A "!" in the name fails the check, which shows as the error colour on the field.
        assertEquals(PersonalEditPage.colorLineError, page.mNameEditText.getCurrentTextColor());
        // Underscores, digits, a space and a non-Latin letter all pass for the name, while the "?"
        // in the location fails.
        submit("Tom_1 李", "Paris?");
        assertEquals(PersonalEditPage.colorBlack, page.mNameEditText.getCurrentTextColor());
        assertEquals(PersonalEditPage.colorLineError, page.mLocationEditText.getCurrentTextColor());
        // nothing was sent
        assertFalse(page.submitted);
    }

    @Test
    public void chosenGenderAndBirthdayAreSubmittedAndThePickerOpensOnTheSavedBirthday() throws Exception {
        // the gender list: "female" replaces the saved "secret"
        assertEquals(page.activity.getString(R.string.melratec_sex_others), page.mGenderEditText.getText().toString());
        // The gender row opens a popup window rather than a dialog, so the test finds it through
        // the application's latest popup.
        touch(page.mGenderRootView);
        View genders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(genders.findViewById(R.id.id_gender_female).performClick());
        assertEquals(page.activity.getString(R.string.melratec_sex_famale), page.mGenderEditText.getText().toString());

        // the date wheels, without a saved birthday, open on 2000-01-01
        List<NumberPicker> wheels = pickBirthday();
        assertEquals(List.of(2000, 1, 1), List.of(wheels.get(0).getValue(), wheels.get(1).getValue(), wheels.get(2).getValue()));
        wheels.get(0).setValue(1995);
        wheels.get(1).setValue(6);
        wheels.get(2).setValue(9);
        // The confirm button is taken to be the last button in the dialog's view tree.
        assertTrue(okButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick());
        assertEquals("1995-06-09", page.mBirthdayEditText.getText().toString());

        // The current nickname keeps the name valid, and the location is left empty; the wait ends
        // once the session holds the new birthday.
        submit(UserSession.getInstance().getNickname(), "");
        await(() -> "1995-06-09".equals(UserSession.getInstance().userInfo.birthday));
        // Female is stored as sex 2.
        assertEquals(2, UserSession.getInstance().userInfo.sex);

        // the next visit shows both, and the wheels open on the saved birthday
        openPage();
        assertEquals(page.activity.getString(R.string.melratec_sex_famale), page.mGenderEditText.getText().toString());
        assertEquals("1995-06-09", page.mBirthdayEditText.getText().toString());
        wheels = pickBirthday();
        assertEquals(List.of(1995, 6, 9), List.of(wheels.get(0).getValue(), wheels.get(1).getValue(), wheels.get(2).getValue()));
    }

    private static void touch(View row) {
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Idling lets the popup or dialog that the touch posts open before the test looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the birthday row; the year, month and day wheels of the dialog it opens. */
    private List<NumberPicker> pickBirthday() {
        touch(page.mBirthdayRootView);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, wheels);
        // Depth-first order gives year, month and day, which the index-based reads rely on.
        assertEquals(3, wheels.size());
        return wheels;
    }

    private static Button okButton(View dialog) {
        List<Button> buttons = new ArrayList<>();
        collect(dialog, Button.class, buttons);
        return buttons.get(buttons.size() - 1);
    }

    /**
     * Depth-first search that adds every view of the given type. A matching view's children are
     * not searched, so a match nested inside another match is skipped.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * Polls the condition, idling the main looper and sleeping 10 ms between tries; after 1000
     * failed tries, about ten seconds, the test fails with "timed out".
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

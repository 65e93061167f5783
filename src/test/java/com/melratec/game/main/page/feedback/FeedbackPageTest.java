package com.melratec.game.main.page.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.melratec.game.server.FeedbackServer;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {
    private static FeedbackServer server;
    private FeedbackPage page;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedbackServer.shared();
    }

    @Before
    public void openPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        page = new FeedbackPage(root, activity);
        new FeedbackImagePicker(page, activity).onEnter(new FeedbackImagePicker.FeedbackPickerEntry());
    }

    @Test
    public void feedbackWithoutContentIsNotSent() throws Exception {
        int before = server.requestCount();
        page.mSubmitLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(before, server.requestCount());
    }

    @Test
    public void feedbackIsUploadedWithItsFields() throws Exception {
        AccountManager accounts = AccountManager.get(page.activity);
        shadowOf(accounts).addAccount(new Account("player@yahoo.com", "com.yahoo"));
        shadowOf(accounts).addAccount(new Account("player@gmail.com", "com.google"));
        int before = server.reports().size();
        page.mEditContent.setText("The tiles stop after the third song");
        page.mSubmitLayout.performClick();
        await(() -> server.reports().size() > before);

        Map<String, String> fields = server.reports().get(before).fields;
        assertEquals("57", fields.get("app_id"));
        assertEquals("feedback", fields.get("type"));
        assertEquals("The tiles stop after the third song", fields.get("content"));
        // the gmail account is preferred to the others on the device
        assertEquals("player@gmail.com", fields.get("contact"));
        assertEquals("no", fields.get("haveimage"));
        assertEquals("0", fields.get("image_num"));
        assertEquals("default", fields.get("entry_from"));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

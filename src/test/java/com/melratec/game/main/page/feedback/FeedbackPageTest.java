/*
 * Tests the feedback page's submit path against a local feedback server that counts requests and
 * records each report's form fields and uploaded file sizes. openPage builds a new page and enters
 * its image picker before every test. Helpers drive the option dialogs and the gallery pick as the
 * app would, handing the picked picture back through the picker's onActivityResult. The tests
 * check what reached the server: nothing for empty content, every field for a full form, and the
 * screenshots left after a removal. A last test checks that a failed request leaves the page ready
 * to send again.
 */
package com.melratec.game.main.page.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.melratec.game.TestMediaStore;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.server.FeedbackServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {
    private static FeedbackServer server;
    private FeedbackPage page;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is shared across tests, so each test reads its counts before acting and
        // compares against those rather than absolute totals.
        server = FeedbackServer.shared();
    }

    @Before
    public void openPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        page = new FeedbackPage(root, activity);
        // The picker is not kept here; the screenshot helper later reaches it through
        // page.imagePicker.
        new FeedbackImagePicker(page, activity).onEnter(new FeedbackImagePicker.FeedbackPickerEntry());
    }

    @Test
    public void feedbackWithoutContentIsNotSent() throws Exception {
        int before = server.requestCount();
        page.mSubmitLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pause gives a background send time to reach the server, so an unchanged count means
        // no request was made.
        Thread.sleep(200);
        assertEquals(before, server.requestCount());
    }

    @Test
    public void feedbackIsUploadedWithItsFields() throws Exception {
        AccountManager accounts = AccountManager.get(page.activity);
        // Two accounts of different types are added, the Google one last, to show which one
        // becomes the contact.
        shadowOf(accounts).addAccount(new Account("player@yahoo.com", "com.yahoo"));
        shadowOf(accounts).addAccount(new Account("player@gmail.com", "com.google"));
        int before = server.reports().size();
        page.mEditContent.setText("The tiles stop after the third song");
        // the question type and the contact way picked in their lists, and the account typed
        choose(page.mFeedbackLayout, 1);
        assertEquals(page.activity.getString(R.string.game_question_advice), page.mTvFeedBackQuestionView.getText().toString());
        choose(page.mFeedBackIMTypeView, 1);
        assertEquals(page.activity.getString(R.string.game_contact_whats), page.mFeedBackIMTypeView.getText().toString());
        page.mConnectEditContent.setText("+33612345678");
        page.mSubmitLayout.performClick();
        await(() -> server.reports().size() > before);

        // The report at index before is the one this test sent, since earlier reports stay
        // recorded on the shared server.
        Map<String, String> fields = server.reports().get(before).fields;
        assertEquals("57", fields.get("app_id"));
        assertEquals("feedback", fields.get("type"));
        assertEquals("The tiles stop after the third song", fields.get("content"));
        // the gmail account is preferred to the others on the device
        assertEquals("player@gmail.com", fields.get("contact"));
        assertEquals("no", fields.get("haveimage"));
        assertEquals("0", fields.get("image_num"));
        assertEquals("default", fields.get("entry_from"));
        assertEquals("707", fields.get("auto_category"));
        // The chosen contact way and the typed number travel as im_type and im_account, separate
        // from the account-based contact field.
        assertEquals("WhatsApp", fields.get("im_type"));
        assertEquals("+33612345678", fields.get("im_account"));
    }

    @Test
    public void screenshotsLeftAfterARemovalAreUploadedAndTheNextFeedbackWithoutOneSaysSo() throws Exception {
        // Registers the test media provider under the "media" authority, so the picked picture
        // URIs resolve to the files that pickScreenshot writes.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        // Grants read access to external storage before any picture is picked.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<File> shots = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shots.add(pickScreenshot(i));
        }
        // three are the most: the add button goes, and comes back when one is removed
        assertEquals(3, page.mImageViewLayout.getChildCount());
        assertEquals(View.GONE, page.mBtnScrrenShotImage.getVisibility());
        // Removes the middle screenshot, shot 1, which leaves shots 0 and 2.
        page.mImageViewLayout.getChildAt(1).findViewById(R.id.deleteImageView).performClick();
        assertEquals(2, page.mImageViewLayout.getChildCount());
        assertEquals(View.VISIBLE, page.mBtnScrrenShotImage.getVisibility());

        int before = server.reports().size();
        page.mEditContent.setText("The second key sticks");
        page.mSubmitLayout.performClick();
        await(() -> server.reports().size() > before);
        FeedbackServer.Report report = server.reports().get(before);
        assertEquals("yes", report.fields.get("haveimage"));
        assertEquals("2", report.fields.get("image_num"));
        // The remaining screenshots are renumbered from image_0 in their order on the page. Each
        // recorded value is the uploaded size, compared with the file's length on disk.
        assertEquals(Integer.valueOf((int) shots.get(0).length()), report.files.get("image_0"));
        assertEquals(Integer.valueOf((int) shots.get(2).length()), report.files.get("image_1"));
        assertFalse(report.files.containsKey("image_2"));

        // a later feedback, on a new visit, carries no screenshot
        openPage();
        page.mEditContent.setText("Now the third key sticks");
        page.mSubmitLayout.performClick();
        await(() -> server.reports().size() > before + 1);
        report = server.reports().get(before + 1);
        assertEquals("no", report.fields.get("haveimage"));
        assertEquals("0", report.fields.get("image_num"));
        assertFalse(report.files.containsKey("image_0"));
    }

    @Test
    public void aFailedUploadLetsTheUserSendAgain() throws Exception {
        // The upload URL comes from a system property, so changing its path sends the request
        // somewhere other than /report, where the test expects it to fail. The finally block
        // restores the property for the other tests.
        String url = System.getProperty("FeedbackFileManager.primaryUrl");
        System.setProperty("FeedbackFileManager.primaryUrl", url.replace("/report", "/missing"));
        try {
            int before = server.requestCount();
            page.mEditContent.setText("The tiles stop after the third song");
            page.mSubmitLayout.performClick();
            // the send runs on the manager's one worker: past it, its answer is on the way to the page
            FeedbackFileManager.getInstance().executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one request was made, and the page has left its sending state: spinner
            // hidden, submit enabled and its label restored.
            assertEquals(before + 1, server.requestCount());
            assertEquals(View.GONE, page.progressBar.getVisibility());
            assertTrue(page.mSubmitLayout.isEnabled());
            assertEquals(page.activity.getString(R.string.feedback_submit), page.mFeedback.getText().toString());
        } finally {
            System.setProperty("FeedbackFileManager.primaryUrl", url);
        }
    }

    /** Opens the option list the view opens, ticks the row and confirms. */
    private void choose(View opener, int row) {
        opener.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's views get no layout pass here on their own, and a ListView creates its rows
        // only during layout. Without this explicit pass at 1080 wide and at most 1920 high,
        // getChildAt would return null.
        dialog.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        dialog.layout(0, 0, dialog.getMeasuredWidth(), dialog.getMeasuredHeight());
        // The list id comes from the cocos2dx library's R class, not the app's.
        ListView list = (ListView) dialog.findViewById(org.cocos2dx.lib.R.id.feedback_header_listview);
        assertTrue(list.getChildAt(row).performClick());
        // The picked row only takes effect through the dialog's confirm button.
        assertTrue(dialog.findViewById(R.id.simple_dialog_confirm).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The add button opens the gallery, where the user picks a new picture; the gallery's answer comes back. */
    private File pickScreenshot(int n) throws IOException {
        page.mBtnScrrenShotImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The add button must have started a pick activity for a result; its data URI is the base
        // that the answer extends.
        Intent pick = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = new File(page.activity.getCacheDir(), "shot" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Widths of 40, 60 and 80 pixels for n = 0, 1 and 2 give each screenshot its own
            // content.
            Bitmap.createBitmap(40 + n * 20, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The media store row for id n points at the file, so an answer URI ending in n resolves
        // to it.
        TestMediaStore.pictures.put(String.valueOf(n), Map.of(MediaStore.Images.Media.DATA, file.getPath()));
        // what MainActivity's result hands the page's controller through the Navigator
        page.imagePicker.onActivityResult(1, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(pick.getData(), String.valueOf(n))));
        return file;
    }

    /**
     * The same polling as the other tests: a main-looper idle plus a 10 ms sleep per try, failing
     * after 1000 tries.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

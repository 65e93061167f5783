/*
 * Lets the user attach up to three gallery images to the feedback page. The constructor registers
 * this controller on the FeedbackPage as its imagePicker, and the rest of the flow reaches the
 * activity through that link. pickImage starts a gallery pick with request code 1, and a
 * permission grant under request code 2 also leads to it. When the pick returns, onActivityResult
 * looks up the file path, decodes a scaled bitmap and inflates a preview with a delete button. It
 * then records the path and count on the page.
 */
package com.melratec.game.main.page.feedback;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.FilePathDecoder;
import com.alterel.security.util.ImageUploader;
import com.melratec.game.music.pianotiles.R;

import app.antivirus.common.ui.RoundImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;

public final class FeedbackImagePicker extends PageController {
    FeedbackPage feedbackPage;
    Activity activity;

    public FeedbackImagePicker(BasePage page, Activity activity) {
        super(page);
        feedbackPage = (FeedbackPage) page;
        feedbackPage.imagePicker = this;
        this.activity = activity;
    }

    /**
     * Builds an ACTION_PICK intent over external image storage. The result comes back to
     * onActivityResult under request code 1.
     */
    final void pickImage() {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            try {
                if (uri  != null ) {
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    activity.startActivityForResult(intent, 1);
                }
            } catch (Exception localException) {
                new StringBuilder("loadImages: ").append(localException.getMessage());
            }
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled here, and only when the first permission was granted. A
        // denial or an empty result array does nothing.
        if (i == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass: request code 1 from pickImage, a confirmed pick, and a
        // non-null intent. Any other result is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            Cursor cursor = null;
            try {
                // Asks the content resolver for the DATA column, which holds the file path of the
                // chosen image, and reads it from the first row.
                String filePathColumn[] = {MediaStore.Images.Media.DATA};
                cursor = this.activity.getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String selectedImagePath = cursor.getString(columnIndex);
                    int sw = DisplayUtil.getScreenWidth();
                    // Target width is the screen width minus a ninth of it, split into four. For
                    // example, 1080 px gives 1080 - 120 = 960, and 960 / 4 = 240 px. That value is
                    // passed to ImageUploader.decodeScaled.
                    int width = (sw - (int) (sw / 9f)) / 4;
                    Bitmap bitmap = ImageUploader.decodeScaled(width, false,
                            new FilePathDecoder(selectedImagePath));
                    // A null bitmap skips the preview, so nothing is added to the page or counted.
                    if (bitmap != null) {
                        FeedbackPage page = this.feedbackPage;
                        View preImageView = LayoutInflater.from(page.imagePicker.activity)
                                .inflate(R.layout.photostrim_tag_activity_feedback_screemshot, null);
                        RoundImageView screenShotImageView = (RoundImageView) preImageView.findViewById(R.id.screenShotImageView);
                        View deleteImageView = preImageView.findViewById(R.id.deleteImageView);
                        screenShotImageView.setBorderRadius(4);
                        screenShotImageView.setMode(1);
                        screenShotImageView.setType(2);
                        screenShotImageView.setImageBitmap(bitmap);
                        // The delete listener gets both the preview view and the path, so a
                        // removal can undo what the lines below add.
                        deleteImageView.setOnClickListener(new FeedbackPage.DeleteImageClickListener(page, preImageView, selectedImagePath));
                        page.mImageViewLayout.addView(preImageView);
                        page.mImageViewLayout.setVisibility(View.VISIBLE);
                        page.imagePaths.add(selectedImagePath);
                        page.imageCount++;
                        // No more screenshots can be added once three are attached
                        if (page.imageCount == 3) {
                            page.mBtnScrrenShotImage.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from the query, decode or view setup is caught and printed here.
                // The finally block still closes the cursor.
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public final Class getPageClass() {
        return FeedbackPickerEntry.class;
    }

    /**
     * Has no members. Only its Class object is used, returned from getPageClass.
     */
    public static class FeedbackPickerEntry extends ScreenNode {
    }
}

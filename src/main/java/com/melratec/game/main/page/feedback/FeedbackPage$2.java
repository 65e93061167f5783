package com.melratec.game.main.page.feedback;

import android.view.View;

final class FeedbackPage$2 implements View.OnClickListener {
    final FeedbackPage page;

    final View itemView;

    final String imagePath;


    FeedbackPage$2(FeedbackPage feedbackpage, View view, String s) {
        page = feedbackpage;
        itemView = view;
        imagePath = s;
    }

    /**
     * Removes the thumbnail and its path; the add-screenshot button is shown again whenever the
     * count is not 3.
     */
    public final void onClick(View view) {
        page.mImageViewLayout.removeView(itemView);
        page.imagePaths.remove(imagePath);
        page.imageCount--;
        if (page.imageCount != 3) {
            page.mBtnScrrenShotImage.setVisibility(View.VISIBLE);
        }
    }
}

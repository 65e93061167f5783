package com.melratec.game.main.page.feedback;

import android.view.View;

import com.melratec.game.main.event.FeedbackPageReport;

final class FeedbackPage$7 implements View.OnClickListener {
    final FeedbackPage page;

    FeedbackPage$7(FeedbackPage feedbackpage) {
        page = feedbackpage;
    }

    /**
     * Logs report code 2, then opens the question picker.
     */
    public final void onClick(View view) {
        (new FeedbackPageReport((byte) 2)).report();
        FeedbackPage.showQuestionDialog(page);
    }
}

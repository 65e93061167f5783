package com.melratec.game.main.page.feedback;

import android.view.View;

final class FeedbackPage$5 implements View.OnClickListener {
    final FeedbackPage page;

    FeedbackPage$5(FeedbackPage feedbackpage) {
        page = feedbackpage;
    }

    /**
     * Clears the contact account field, not the feedback content.
     */
    public final void onClick(View view) {
        page.mConnectEditContent.getText().clear();
    }
}

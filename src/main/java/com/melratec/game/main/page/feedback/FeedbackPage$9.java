package com.melratec.game.main.page.feedback;

import android.view.View;

final class FeedbackPage$9 implements View.OnClickListener {
    final FeedbackPage page;

    FeedbackPage$9(FeedbackPage feedbackpage) {
        page = feedbackpage;
    }

    /**
     * Option type 2 opens the IM type list; the choice arrives in FeedbackPage$10.
     */
    public final void onClick(View view) {
        page.optionPicker.showDialog(2);
    }
}

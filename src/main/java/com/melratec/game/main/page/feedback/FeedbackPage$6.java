package com.melratec.game.main.page.feedback;

import android.view.View;

final class FeedbackPage$6 implements View.OnFocusChangeListener {
    final FeedbackPage page;

    FeedbackPage$6(FeedbackPage feedbackpage) {
        page = feedbackpage;
    }

    /**
     * Marks the edit container selected while the content field has focus.
     */
    public final void onFocusChange(View view, boolean flag) {
        if (page.mEditLayout != null) {
            page.mEditLayout.setSelected(flag);
        }
    }
}

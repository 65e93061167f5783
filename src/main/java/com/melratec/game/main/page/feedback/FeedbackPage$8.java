package com.melratec.game.main.page.feedback;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class FeedbackPage$8 implements TextWatcher {
    final FeedbackPage page;


    FeedbackPage$8(FeedbackPage feedbackpage) {
        page = feedbackpage;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    /**
     * Whitespace-only text counts as empty. Enabled uses an opaque label colour; disabled uses
     * black at 0x33 alpha, about 20%.
     */
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        if (TextUtils.isEmpty(page.mEditContent.getText().toString().trim())) {
            page.mFeedback.setEnabled(false);
            page.mSubmitLayout.setEnabled(false);
            page.mFeedback.setTextColor(0x33000000);
        } else {
            page.mFeedback.setEnabled(true);
            page.mSubmitLayout.setEnabled(true);
            page.mFeedback.setTextColor(0xff65d1d7);
        }
    }
}

package com.melratec.game.main.page.feedback;

final class FeedbackPage$10 implements FeedbackOptionDialog.OnOptionSelectedListener {
    final FeedbackPage page;

    FeedbackPage$10(FeedbackPage feedbackpage) {
        page = feedbackpage;
    }

    @Override
    public final void onOptionSelected(int i, FeedbackItem feedbackitem) {
        if (feedbackitem == null) {
            return;
        }
        if (i == 1) {
            page.selectedQuestion = feedbackitem;
            page.mTvFeedBackQuestionView.setText(FeedbackPage.getQuestionTitle(page, page.selectedQuestion));
            if (page.selectedQuestion.canSubmit) {
                page.mFeedback.setActivated(!page.mEditContent.getText().toString().isEmpty());
            }
        } else if (i == 2) {
            page.selectedImType = feedbackitem;
            page.mFeedBackIMTypeView.setText(page.selectedImType.titleRes);
        }

        // The submit state is recomputed after either kind of selection.
        FeedbackPage.updateSubmitEnabled(page);
    }
}

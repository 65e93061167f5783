package com.melratec.game.main.page.feedback;

import android.os.Message;

/**
 * Forwards the send result to callbackHandler so the page reacts on that handler's thread,
 * whatever thread calls back.
 */
final class FeedbackPage$4 implements FeedbackFileManager.ResultCallback {
    final FeedbackPage page;


    FeedbackPage$4(FeedbackPage feedbackpage) {
        page = feedbackpage;
    }

    @Override
    public final void onSuccess() {
        Message message = Message.obtain();
        message.what = FeedbackPage.MSG_SUCCESS;
        page.callbackHandler.sendMessage(message);
    }

    @Override
    public final void onFailure() {
        Message message = Message.obtain();
        message.what = FeedbackPage.MSG_FAILED;
        page.callbackHandler.sendMessage(message);
    }
}

package com.melratec.game.main.page.feedback;

import android.view.View;

import com.melratec.game.main.event.FeedbackPageReport;
import com.melratec.game.main.nav.Navigator;

final class FeedbackPage$1 implements View.OnClickListener {
    final FeedbackPage page;

    FeedbackPage$1(FeedbackPage feedbackpage) {
        page = feedbackpage;
    }

    /**
     * Title-bar back logs the same report code as the hardware back key, then navigates back.
     */
    public final void onClick(View view) {
        (new FeedbackPageReport((byte) 4)).report();
        Navigator.getInstance().goBack();
    }
}

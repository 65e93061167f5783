package com.melratec.game.main.page.feedback;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class FeedbackPage$11 implements ViewTreeObserver.OnGlobalLayoutListener {
    final FeedbackPage page;

    final View topLayout;

    final View bottomLayout;


    FeedbackPage$11(FeedbackPage feedbackpage, View view, View view1) {
        page = feedbackpage;
        topLayout = view;
        bottomLayout = view1;

    }

    /**
     * Treats the keyboard as shown when more than a quarter of the root height is hidden and the
     * contact field has focus.
     */
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        topLayout.getWindowVisibleDisplayFrame(rect);
        int i = topLayout.getRootView().getHeight();
        int j = i / 4;
        if (topLayout.getRootView().getHeight() - rect.bottom > j && page.mConnectEditContent.isFocused()) {
            int ai[] = new int[2];
            bottomLayout.getLocationInWindow(ai);
            // Root 2000, visible bottom 1200: 800 hidden > 500. Bottom layout at y 1500, height
            // 200 scrolls by 1700 - 1200 = 500.
            topLayout.scrollTo(0, (ai[1] + bottomLayout.getHeight()) - rect.bottom);
        } else {
            topLayout.scrollTo(0, 0);
        }
    }
}

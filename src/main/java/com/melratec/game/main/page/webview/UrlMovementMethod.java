/*
 * Link-handling movement method for TextViews that passes tapped URL spans to a listener instead
 * of opening them. On finger-up it maps the touch to a text offset. If a URLSpan sits there and a
 * listener is set, the listener gets the URL and the event is consumed. Otherwise the default link
 * behaviour runs.
 */
package com.melratec.game.main.page.webview;

import android.content.ActivityNotFoundException;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public final class UrlMovementMethod extends LinkMovementMethod {
    /**
     * Held on the shared instance, so setting it affects every TextView that uses getInstance().
     */
    public OnUrlClickListener listener;

    private static UrlMovementMethod instance;

    public interface OnUrlClickListener {
        void onUrlClick(String url);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates, e.g. a tap at x 50 with 10 px left
            // padding and no scroll gives x 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                String url = link[0].getURL();
                if (listener != null) {
                    listener.onUrlClick(url);
                    return true;
                }
            }
        }
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (ActivityNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Link action error : ").append(e.getMessage());
        }
        return true;
    }

    public static UrlMovementMethod getInstance() {
        if (instance == null) {
            instance = new UrlMovementMethod();
        }
        return instance;
    }
}

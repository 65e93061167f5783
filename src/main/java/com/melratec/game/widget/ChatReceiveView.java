/*
 * Chat bubble for a received text message. The constructors chain to the three-argument one, which
 * inflates the layout into this view and keeps its text view for setmReceiveText.
 */
package com.melratec.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melratec.game.music.pianotiles.R;

public class ChatReceiveView extends RelativeLayout {
    TextView contentText;

    public ChatReceiveView(Context context) {
        this(context, null);
    }

    public ChatReceiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatReceiveView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.chat_receive_view, this, true);
        contentText = (TextView) findViewById(R.id.chat_text_content_view);
    }

    /**
     * Replaces the whole bubble text. The text view is always present because every constructor
     * path inflates the layout.
     */
    public void setmReceiveText(String mReceiveText) {
        contentText.setText(mReceiveText);
    }
}

/*
 * Chat bubble for a sent text message. The constructors chain to the three-argument one, which
 * inflates the layout, keeps the text view and limits its width relative to the screen.
 */
package com.melratec.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.util.DisplayUtil;
import com.melratec.game.music.pianotiles.R;

public class ChatSendView extends RelativeLayout {
    TextView contentText;

    public ChatSendView(Context context) {
        this(context, null);
    }

    public ChatSendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatSendView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.chat_send_view, this, true);
        contentText = (TextView) findViewById(R.id.chat_text_content_view);
        int screenWidth = DisplayUtil.getScreenWidth();
        // Caps the bubble width at 67.5% of the screen so long messages wrap; on a 1080 px wide
        // screen that is 729 px.
        contentText.setMaxWidth((int) (screenWidth * 0.675));
    }

    public void setSendText(String mSendText) {
        contentText.setText(mSendText);
    }
}

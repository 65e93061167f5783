/*
 * Chat bubble for a received image. All constructors chain to the three-argument one, which
 * inflates chat_receive_img_view into this layout and keeps its image view.
 */
package com.melratec.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melratec.game.music.pianotiles.R;

public class ChatReceiveImageView extends RelativeLayout {
    /**
     * Package-private with no setter, so code in this package sets the picture on it directly.
     */
    ImageView contentImage;

    public ChatReceiveImageView(Context context) {
        this(context, null);
    }

    public ChatReceiveImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatReceiveImageView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.chat_receive_img_view, this, true);
        contentImage = (ImageView) findViewById(R.id.chat_img_content_view);
    }
}

/*
 * Inflates a promotional pendant with an icon, a title and button text. It prepares a looping
 * swing animation, exposed through the public rotateAnimation field. hide clears any animation on
 * the view and removes it from layout.
 */
package com.melratec.game.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melratec.game.music.pianotiles.R;

public class PromoteHotPendant extends FrameLayout {
    private TextView buttonView;
    public ImageView iconView;
    private boolean initialized;
    public Animation rotateAnimation;
    private TextView titleView;

    public PromoteHotPendant(Context context) {
        super(context);
        init();
    }

    public PromoteHotPendant(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    @TargetApi(11)
    public PromoteHotPendant(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    @TargetApi(21)
    public PromoteHotPendant(Context context, AttributeSet attributeSet, int defStyleAttr,
                             int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Every constructor calls this method, and the flag makes inflation and animation setup
        // run only once per instance.
        if (!this.initialized) {
            this.initialized = true;
            LayoutInflater.from(getContext()).inflate(R.layout.promote_hot_pendant, this);
            this.iconView = (ImageView) findViewById(R.id.pendant_icon);
            this.titleView = (TextView) findViewById(R.id.pendant_tv);
            this.buttonView = (TextView) findViewById(R.id.pendant_btn);
            this.rotateAnimation =
                    new RotateAnimation(-2.0f, 2.0f, 1, 0.5f, 1, -0.5f);
            // -1 is Animation.INFINITE and 2 is Animation.REVERSE, so each 1 s pass swings back
            // the other way without end.
            this.rotateAnimation.setRepeatCount(-1);
            this.rotateAnimation.setRepeatMode(2);
            this.rotateAnimation.setDuration(1000);
            this.rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setButtonText(String text) {
        this.buttonView.setText(text);
    }

    public final void hide() {
        clearAnimation();
        // 8 is View.GONE, so the pendant stops taking layout space as well as animating.
        setVisibility(8);
    }
}

/*
 * Hosts one LoadingIndicator drawable. The view becomes the drawable's callback, so its
 * invalidateSelf redraws the view, and onDraw forwards to it. The drawable's bounds follow the
 * padded content area whenever the size changes. Swapping indicators carries the running state
 * over to the new one, and detaching from the window stops the animation.
 */
package com.melratec.game.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws a LoadingIndicator: startAnimation/stopAnimation run it, startLoading and
 * stopLoading also show and hide the view.
 */
public class AVLoadingIndicatorView extends View {
    private LoadingIndicator indicator;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndicator(new LoadingIndicator());
    }

    public void setIndicator(LoadingIndicator indicator) {
        // Whether the old indicator was running is read before it is stopped, so the new one can
        // be restarted below.
        boolean running = this.indicator != null && this.indicator.isRunning();
        if (this.indicator != null) {
            this.indicator.stop();
            // Clearing the old callback keeps the replaced drawable from invalidating this view.
            this.indicator.setCallback(null);
        }
        this.indicator = indicator;
        indicator.setCallback(this);
        // During construction the width and height are still zero, so these bounds hold only until
        // onSizeChanged sets them again.
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (running) {
            indicator.start();
        }
        invalidate();
    }

    public void startAnimation() {
        indicator.start();
    }

    public void stopAnimation() {
        indicator.stop();
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        startAnimation();
    }

    public void stopLoading() {
        stopAnimation();
        setVisibility(GONE);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the indicator here is what lets its invalidateSelf calls redraw this view.
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endlessly repeating animator so it stops invalidating once the view has left
        // the window.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas);
    }
}

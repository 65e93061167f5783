/*
 * Animates a phase from 0 to 1 every 750 ms, repeating without end. It draws three dots in equal
 * slots across its bounds, and each dot's radius follows the phase with its own offset. start
 * builds a fresh animator, stop cancels and drops it, and each animation update stores the phase
 * and asks the host to redraw.
 */
package com.melratec.game.widget.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Three dots that pulse one after another; the drawable an AVLoadingIndicatorView shows.
 */
public class LoadingIndicator extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public LoadingIndicator() {
        paint.setColor(0xFFFFFFFF);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Each dot gets a third of the width. Its largest radius is half the smaller of the slot
        // width and the height, so dots never overlap each other or the bounds.
        float step = b.width() / 3f;
        float maxRadius = Math.min(step, b.height()) / 2f;
        for (int i = 0; i < 3; i++) {
            // Each dot is offset by a third of a cycle, and its radius swings between half and
            // full size. For example, at phase 0 dot 1 has t = 2/3 and sin(2π/3) ≈ 0.87, so its
            // scale is ≈ 0.93; dot 0 has t = 0 and scale 0.5.
            float t = (phase + (3 - i) / 3f) % 1f;
            float scale = 0.5f + 0.5f * (float) Math.abs(Math.sin(Math.PI * t));
            canvas.drawCircle(b.left + step * i + step / 2f, b.exactCenterY(), maxRadius * scale, paint);
        }
    }

    @Override
    public void start() {
        // Returning early keeps a second animator from being created while one already runs.
        if (isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(750);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Dropping the reference makes isRunning false and lets the next start build a new
            // animator.
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        phase = (float) animation.getAnimatedValue();
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

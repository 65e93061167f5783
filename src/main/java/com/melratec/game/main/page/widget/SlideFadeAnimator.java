/*
 * Drives a 400 ms slide-and-fade of a labelled rectangle inside a view. A float animator runs from
 * zero to a quarter of the rectangle's width, and each frame sets an offset and an alpha for the
 * view's drawing code, then asks the redraw listener to repaint. The running flag is raised by the
 * start callback and cleared at the end, when the offset returns to zero and the animation
 * callback is told. Both callbacks are called without a null check, so they must be set before the
 * animator starts.
 */
package com.melratec.game.main.page.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

public final class SlideFadeAnimator {

    public ValueAnimator animator;

    public int offset = 0;

    public int alpha;

    public boolean running = false;
    private final Rect originBounds;
    public Rect bounds;
    public String label;

    public int stepWidth;
    private final int maxAlpha = 255;
    private int marginLeft = 2, marginTop = 2, marginRight = 4;

    RedrawListener redrawListener;
    final View view;
    public interface RedrawListener {
        void onRedraw();
    }

    public interface AnimationCallback {
        void onStart();
        void onEnd();
    }

    AnimationCallback animationCallback;

    public SlideFadeAnimator(final View v, Rect b, String text) {
        view = v;
        bounds = b;
        originBounds = new Rect(b);
        label = text;
        // Example: a rectangle 200 px wide gives stepWidth 50, so the animator runs from 0 to 50,
        // and alphaStep is 255 / 50 = 5 by integer division.
        stepWidth = (bounds.right - bounds.left) / 4;
        animator = ValueAnimator.ofFloat(0f, stepWidth);
        animator.setDuration(400);
        final int alphaStep = maxAlpha / stepWidth;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                if (running) {
                    final float newvalue = (float) (animation.getAnimatedValue());
                    offset = (int) newvalue;
                    // Continuing the example, a value of 25 gives offset 25 and alpha 255 - 25 * 5
                    // = 130, and the final value 50 gives alpha 5.
                    alpha = (int) (maxAlpha - newvalue * alphaStep);
                    redrawListener.onRedraw();
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationStart(Animator animation) {
                running  = true;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                running = false;
                // Resetting the offset puts the drawn content back at its resting position once
                // the slide ends.
                offset = 0;

                animationCallback.onEnd();
            }

            @Override
            public final void onAnimationCancel(Animator animation) {

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Update listener that moves bounds sideways by the animated value, read as an Integer, on
     * each frame and then invalidates the whole view.
     */
    static final class ShiftBoundsListener implements ValueAnimator.AnimatorUpdateListener {
        final SlideFadeAnimator target;

        ShiftBoundsListener(SlideFadeAnimator slideFadeAnimator) {
            this.target = slideFadeAnimator;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            SlideFadeAnimator slideFadeAnimator = this.target;
            slideFadeAnimator.bounds.left = slideFadeAnimator.bounds.left + ((Integer) valueAnimator.getAnimatedValue()).intValue();
            slideFadeAnimator = this.target;
            slideFadeAnimator.bounds.right = slideFadeAnimator.bounds.right + ((Integer) valueAnimator.getAnimatedValue()).intValue();
            this.target.view.invalidate();
        }
    }

    /**
     * Redraw listener that invalidates only the current bounds rectangle instead of the whole
     * view.
     */
    static final class InvalidateBoundsListener implements SlideFadeAnimator.RedrawListener {
        final SlideFadeAnimator target;

        InvalidateBoundsListener(SlideFadeAnimator slideFadeAnimator) {
            this.target = slideFadeAnimator;
        }

        @Override
        public final void onRedraw() {
            this.target.view.invalidate(this.target.bounds);
        }
    }
}

package com.melratec.game.main.page.widget;

import android.animation.ValueAnimator;

final class SlideFadeAnimator$3 implements ValueAnimator.AnimatorUpdateListener {
    final SlideFadeAnimator target;

    SlideFadeAnimator$3(SlideFadeAnimator slideFadeAnimator) {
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

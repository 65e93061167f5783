package com.melratec.game.main.page.widget;

final class SlideFadeAnimator$4 implements SlideFadeAnimator.RedrawListener {
    final SlideFadeAnimator target;

    SlideFadeAnimator$4(SlideFadeAnimator slideFadeAnimator) {
        this.target = slideFadeAnimator;
    }

    @Override
    public final void onRedraw() {
        this.target.view.invalidate(this.target.bounds);
    }
}

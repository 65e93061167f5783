/*
 * Shrinks and slides ViewPager pages by how far each page's centre sits from the pager's centre.
 * The pager is read once from the first page's parent and then cached.
 */
package com.melratec.game.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.alterel.security.util.DisplayUtil;

public final class CarouselPageTransformer implements ViewPager.PageTransformer {
    private ViewPager viewPager;
    private int screenWidth;
    private int offset;

    public CarouselPageTransformer() {
        this.screenWidth = DisplayUtil.getScreenWidth();
        this.offset = DisplayUtil.dpToPx((float) (this.screenWidth * 0.07));
    }

    @Override
    public final void transformPage(View view, float position) {
        if (this.viewPager == null) {
            this.viewPager = (ViewPager) view.getParent();
        }
        float left =
                (float) (((view.getLeft() - this.viewPager.getScrollX()) + (view.getMeasuredWidth() / 2)) -
                        (this.viewPager.getMeasuredWidth() / 2));
        // Distance becomes 0.3 per pager width. For example, a page one width right of centre
        // gives 0.3, so scale 0.7 and a shift of -0.3 × offset toward the middle. Nothing is
        // changed once the value's magnitude reaches 1.
        left = (left * 0.3f) / ((float) this.viewPager.getMeasuredWidth());
        float abs = 1.0f - Math.abs(left);
        if (abs > 0.0f) {
            view.setScaleX(abs);
            view.setScaleY(abs);
            view.setTranslationX(((float) (-this.offset)) * left);
        }
    }
}

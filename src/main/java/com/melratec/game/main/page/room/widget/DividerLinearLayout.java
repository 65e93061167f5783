/*
 * A LinearLayout that paints its own dividers between visible children, with the drawable, show
 * flags and padding read from the Chat_TabPageIndicator style at construction. During measure it
 * reserves room by writing the divider's size into a child's leading margin. onDraw then paints
 * the drawable into that gap. hasDividerBeforeChildAt is the single placement rule that both
 * measure and draw consult, so the space reserved and the space painted stay in step.
 */
package com.melratec.game.main.page.room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.melratec.game.music.pianotiles.R;

final class DividerLinearLayout extends LinearLayout {
    private Drawable divider;
    private int showDividers;
    private int dividerWidth;
    private int dividerHeight;
    private int dividerPadding;

    /**
     * Order matters: index 0 is read with getDrawable, 1 with getInteger and 2 with
     * getDimensionPixelSize in the constructor.
     */
    private static final int[] dividerAttrs = new int[] {
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding
    };

    public DividerLinearLayout(Context context) {
        super(context);
        // The AttributeSet is null, so values come only from the style resource; recycle below
        // must follow the reads.
        TypedArray dividerArray = context.obtainStyledAttributes(null, dividerAttrs, R.style.Chat_TabPageIndicator, 0);
        setDividerDrawable(dividerArray.getDrawable(0));
        dividerPadding = dividerArray.getDimensionPixelSize(2, 0);
        showDividers = dividerArray.getInteger(1, 0);
        dividerArray.recycle();
    }

    /**
     * Passing the current drawable returns early and avoids a needless relayout. A null drawable
     * zeroes both sizes, so no margin space is reserved.
     */
    public final void setDividerDrawable(Drawable drawable) {
        if (drawable == divider) {
            return;
        }
        divider = drawable;
        if (drawable != null) {
            dividerWidth = drawable.getIntrinsicWidth();
            dividerHeight = drawable.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        // When willNotDraw is set the view skips onDraw, so a non-null drawable is needed for any
        // divider to appear.
        setWillNotDraw(drawable == null);
        requestLayout();
    }

    /**
     * The margin on the divider side is overwritten on every measure, replacing any margin the
     * child had there; orientation 1 is LinearLayout.VERTICAL.
     */
    protected final void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int index = indexOfChild(child);
        int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (hasDividerBeforeChildAt(index)) {
            if (orientation == 1) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }

        int count = getChildCount();
        if (index == count - 1 && hasDividerBeforeChildAt(count)) {
            if (orientation == 1) {
                params.bottomMargin = dividerHeight;
            } else {
                params.rightMargin = dividerWidth;
            }
        }

        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    /**
     * Each divider sits in the gap reserved during measure: above a child in vertical mode, left
     * of it otherwise. GONE children get none.
     */
    protected final void onDraw(Canvas canvas) {
        if (divider != null) {
            int i, v;
            int bottom;
            View child;
            LayoutParams params;
            if (getOrientation() == 1) {
                bottom = getChildCount();
                for (i = 0; i < bottom; i++) {
                    child = getChildAt(i);
                    if (child != null && child.getVisibility() != View.GONE && hasDividerBeforeChildAt(i)) {
                        params = (LayoutParams) child.getLayoutParams();
                        // Example: a child with top 100 and a 2-pixel divider (topMargin 2) gets a
                        // divider spanning y 98 to 100.
                        drawHorizontalDivider(canvas, child.getTop() - params.topMargin);
                    }
                }

                if (hasDividerBeforeChildAt(bottom)) {
                    child = getChildAt(bottom - 1);
                    v = child == null ? getHeight() - getPaddingBottom() - dividerHeight : child.getBottom();
                    drawHorizontalDivider(canvas, v);
                }
            } else {
                bottom = getChildCount();
                for (i = 0; i < bottom; i++) {
                    child = getChildAt(i);
                    if (child != null && child.getVisibility() != View.GONE && hasDividerBeforeChildAt(i)) {
                        params = (LayoutParams) child.getLayoutParams();
                        drawVerticalDivider(canvas, child.getLeft() - params.leftMargin);
                    }
                }

                if (hasDividerBeforeChildAt(bottom)) {
                    child = getChildAt(bottom - 1);
                    v = child == null ? getWidth() - getPaddingRight() - dividerWidth : child.getRight();
                    drawVerticalDivider(canvas, v);
                }
            }
        }
        super.onDraw(canvas);
    }

    private void drawHorizontalDivider(Canvas canvas, int paramInt) {
        // The divider spans the width inside the padding, inset on both sides by dividerPadding.
        divider.setBounds(getPaddingLeft() + dividerPadding, paramInt, getWidth() - getPaddingRight() - dividerPadding, paramInt + dividerHeight);
        divider.draw(canvas);
    }

    private void drawVerticalDivider(Canvas canvas, int paramInt) {
        // Spans the height inside the padding, inset top and bottom by dividerPadding.
        divider.setBounds(paramInt, getPaddingTop() + dividerPadding, paramInt + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
        divider.draw(canvas);
    }

    /**
     * Index 0 and index getChildCount() always give false. For other indices, bit 2
     * (LinearLayout.SHOW_DIVIDER_MIDDLE) must be set and some earlier child must not be GONE. With
     * children A (GONE) and B, index 1 gives false, so B gets no divider. The child's own
     * visibility is not checked here; onDraw checks it.
     */
    protected final boolean hasDividerBeforeChildAt(int childIndex) {
        boolean result;
        if (childIndex != 0 && childIndex != getChildCount()) {
            if ((showDividers & 2) != 0) {
                for (int i = childIndex - 1; i >= 0; i--) {
                    if (getChildAt(i).getVisibility() != View.GONE) {
                        return true;
                    }
                }
                result = false;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
}

/*
 * Draws a divider after each child of a RecyclerView. getItemOffsets reserves a dividerSize-pixel
 * strip after every item, and onDraw paints into that same strip, so the two methods must agree on
 * dividerSize and orientation. The strip can be filled by the theme's list divider drawable and by
 * a solid-colour Paint.
 */
package com.melratec.game.main.page.moregames;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alterel.security.util.DisplayUtil;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The theme attribute whose drawable the private constructor reads into divider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable divider;
    /**
     * Thickness in pixels, used both to reserve space and as the painted strip's height or width.
     */
    private int dividerSize = 1;
    private Paint dividerPaint;
    private int leftPadding = 0;
    private int rightPadding = 0;
    /**
     * A value of 1 means a vertical list with the divider below each item; any other value puts it
     * to the right. No code here changes it from 1, so only the vertical branches run.
     */
    private int orientation = 1;
    private DividerItemDecoration(Context context) {
        // The TypedArray must be recycled after reading; the drawable stays valid afterwards.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        this.divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    /**
     * resId is handed straight to Paint.setColor, so callers must pass a resolved colour value, as
     * MoreGamesPage does through getColor, not a resource id.
     */
    public DividerItemDecoration(Context context, int dividerSize, int resId) {
        this(context);
        this.dividerSize = dividerSize;
        // Indents the divider's start by 16dp; the end gets no extra offset.
        leftPadding = DisplayUtil.dpToPx(16.0F);
        rightPadding = DisplayUtil.dpToPx(0.0F);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(resId);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (this.orientation == 1) {
            // Adds dividerSize below the item, e.g. 1dp of spacing, which onDraw then fills.
            outRect.set(0, 0, 0, this.dividerSize);
        } else {
            outRect.set(0, 0, this.dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (this.orientation == 1) {
            int left = parent.getPaddingLeft();
            int right = parent.getMeasuredWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Starts the strip just past the child's bottom margin, inside the space reserved
                // by getItemOffsets.
                int top = child.getBottom() + layoutParams.bottomMargin;
                int bottom = top + this.dividerSize;

                if (this.divider != null) {
                    // If dpToPx(16) yields 48 and the list spans 0 to 1080 px, the divider runs
                    // from x 48 to 1080.
                    this.divider.setBounds(left + leftPadding, top, right + rightPadding, bottom);
                    this.divider.draw(c);
                }
                if (this.dividerPaint != null) {
                    // Drawn after the drawable with the same bounds, so the colour rectangle
                    // covers it.
                    c.drawRect(left + leftPadding, top, right + rightPadding, bottom, this.dividerPaint);
                }
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The horizontal case mirrors the vertical one: the strip starts past the child's
                // right margin and spans the list's padded height.
                int left = child.getRight() + layoutParams.rightMargin;
                int right = left + this.dividerSize;

                if (this.divider != null) {
                    this.divider.setBounds(left, top, right, bottom);
                    this.divider.draw(c);
                }
                if (this.dividerPaint != null) {
                    c.drawRect(left, top, right, bottom, this.dividerPaint);
                }
            }
        }
    }
}

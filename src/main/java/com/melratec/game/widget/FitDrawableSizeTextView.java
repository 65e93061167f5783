/*
 * Text view that resizes its compound drawables to fixed sizes from XML attributes instead of
 * their own size. The constructor reads eight pixel dimensions, a width and a height for each
 * side. On each layout pass that changes the view's bounds, onLayout reshapes every present
 * compound drawable with setDrawableBounds. Each drawable stays centred along one axis and pinned
 * to one edge of its current box.
 */
package com.melratec.game.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.c.debug.Logger;
import com.melratec.game.R;

import app.antivirus.common.ui.TypefacedTextView;

public class FitDrawableSizeTextView extends TypefacedTextView {
    /**
     * Pixel sizes are read once in the constructor. An absent attribute leaves 0, which collapses
     * that drawable to zero width or height.
     */
    private int leftWidth;
    private int leftHeight;
    private int rightWidth;
    private int rightHeight;
    private int topWidth;
    private int topHeight;
    private int bottomWidth;
    private int bottomHeight;

    /**
     * Selectors for setDrawableBounds and also array indexes into getCompoundDrawables, whose
     * order is left, top, right, bottom.
     */
    private final int sideRight = 0;
    private final int sideBottom = 1;
    private final int sideLeft = 2;
    private final int sideTop = 3;

    public FitDrawableSizeTextView(Context context) {
        this(context, null);
    }

    public FitDrawableSizeTextView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public FitDrawableSizeTextView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.FitDrawableSizeTextView);

        try {
            // Indexes into R.styleable.FitDrawableSizeTextView; each falls back to 0 when the
            // attribute is absent.
            leftWidth = a.getDimensionPixelSize(3, 0);
            leftHeight = a.getDimensionPixelSize(2, 0);
            rightWidth = a.getDimensionPixelSize(5, 0);
            rightHeight = a.getDimensionPixelSize(4, 0);
            topWidth = a.getDimensionPixelSize(7, 0);
            topHeight = a.getDimensionPixelSize(6, 0);
            bottomWidth = a.getDimensionPixelSize(1, 0);
            bottomHeight = a.getDimensionPixelSize(0, 0);

        } catch (Exception e) {
            e.getMessage();
            Logger.logDebug();
        } finally {
            a.recycle();
        }
    }

    /**
     * Shrinks or grows the drawable inside its current bounds. Side 0 keeps the right edge, 1 the
     * bottom, 2 the left and 3 the top, and the other axis is centred. With bounds 0,0,48,48 and a
     * 24 by 24 size, side 0 gives 24,12,48,36. Applying the same size again yields the same box,
     * so repeated layouts do not drift. A null drawable or an unknown side changes nothing.
     */
    private static void setDrawableBounds(Drawable drawable, int width, int height, int side) {
        if (drawable == null)
            return;

        final Rect bounds = drawable.getBounds();
        switch (side) {
            case 0:
                drawable.setBounds(bounds.right - width, bounds.top + (bounds.height() - height) / 2,
                        bounds.right, bounds.top + (bounds.height() + height) / 2);
                break;
            case 1:
                drawable.setBounds(bounds.left + (bounds.width() - width) / 2, bounds.bottom - height,
                        bounds.left + (bounds.width() + width) / 2, bounds.bottom);
                break;
            case 2:
                drawable.setBounds(bounds.left, bounds.top + (bounds.height() - height) / 2,
                        bounds.left + width, bounds.top + (bounds.height() + height) / 2);
                break;
            case 3:
                drawable.setBounds(bounds.left + (bounds.width() - width) / 2, bounds.top,
                        bounds.left + (bounds.width() + width) / 2, bounds.top + height);
                break;
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs only when the view's position or size changed, after super has laid out the text.
        if (changed) {
            final Drawable[] compoundDrawables = getCompoundDrawables();
            // Index 0 is the left drawable, so it gets the left size and keeps its right edge,
            // next to the text. Index 1 is the top drawable, sized from the top values and pinned
            // at its bottom. Indexes 2 and 3 do the same for the right and bottom drawables.
            setDrawableBounds(compoundDrawables[sideRight], leftWidth, leftHeight, sideRight);
            setDrawableBounds(compoundDrawables[sideBottom], topWidth, topHeight, sideBottom);
            setDrawableBounds(compoundDrawables[sideLeft], rightWidth, rightHeight, sideLeft);
            setDrawableBounds(compoundDrawables[sideTop], bottomWidth, bottomHeight, sideTop);
        }
    }
}

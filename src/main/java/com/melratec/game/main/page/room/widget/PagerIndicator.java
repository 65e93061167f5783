/*
 * Draws a row of dots for pager pages, centered horizontally, with the dot at currentIndex in the
 * active color and the others in the inactive color. setPageCount resets the current dot to the
 * first one and computes the row width used for centering. setCurrentIndex stores the index and
 * redraws.
 */
package com.melratec.game.main.page.room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alterel.security.util.DisplayUtil;

public class PagerIndicator extends View {

    private Paint paint;
    private int inactiveColor = Color.parseColor("#BCBCBC");
    private int activeColor = Color.parseColor("#65D1D7");
    private int dotRadius = DisplayUtil.dpToPx(3.5f);
    private int dotSpacing = DisplayUtil.dpToPx(12.0f);
    private int pageCount = 3;
    private int currentIndex = 1;
    private int contentWidth;

    public PagerIndicator(Context context) {
        super(context);
        initPaint();
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();

        // The first dot's center sits one radius inside the centered row. Example: width 300 px,
        // radius 7 px, spacing 24 px, 3 pages give contentWidth 90 and startX (300 - 90) / 2 + 7 =
        // 112, with dot centers at 112, 150 and 188.
        int startX = (w - contentWidth) / 2 + dotRadius;
        // The dot's top touches the top padding; when the radius is at least the view height, the
        // dot is centered at h / 2 instead.
        int startY = (dotRadius >= h) ? h / 2 : dotRadius;

        startY += getPaddingTop();

        for (int i = 0; i < pageCount; i++) {
            if (i == currentIndex) {
                paint.setColor(activeColor);
            } else {
                paint.setColor(inactiveColor);
            }

            // save and restore around translate stop the offsets from building up from one dot to
            // the next.
            canvas.save();
            canvas.translate(startX + i * dotRadius * 2 + dotSpacing * i, startY);
            canvas.drawCircle(0, 0, dotRadius, paint);
            canvas.restore();
        }
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        this.currentIndex = 0;
        // The row is pageCount diameters plus one spacing between each pair of dots. Example: 4
        // pages, radius 7 px, spacing 24 px give 56 + 72 = 128 px.
        this.contentWidth = this.pageCount * dotRadius * 2 + (this.pageCount - 1) * dotSpacing;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        invalidate();
    }
}

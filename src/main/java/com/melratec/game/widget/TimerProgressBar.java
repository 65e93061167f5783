/*
 * Draws a countdown dial: a filled disc, the current progress number in its centre, and a coloured
 * ring whose length is progress over max. Attributes from the RoundProgressBar styleable set the
 * colours, sizes, max and text visibility. setProgress clamps its value and requests a redraw, and
 * onDraw reads the fields on each frame. With the defaults of 30 for both, the ring starts full.
 */
package com.melratec.game.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.melratec.game.music.pianotiles.R;

public class TimerProgressBar extends View {
    private int cricleColor;
    private int cricleProgressColor;
    private int max = 30;
    private Paint paint = new Paint();
    private int progress = 30;
    private boolean showText;
    private float roundWidth;
    private int textColor;
    private float textSize;
    private int textStyle;

    public TimerProgressBar(Context context) {
        this(context, null);
    }

    public TimerProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TimerProgressBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        TypedArray obtainStyledAttributes =
                context.obtainStyledAttributes(attributeSet, R.styleable.RoundProgressBar);
        this.cricleColor =
                obtainStyledAttributes.getColor(1, getResources().getColor(R.color.black_66));
        this.cricleProgressColor = obtainStyledAttributes.getColor(2, -1);
        this.textColor = obtainStyledAttributes.getColor(5, -1);
        this.textSize = obtainStyledAttributes.getDimension(7, 50.0f);
        this.roundWidth = obtainStyledAttributes.getDimension(3, 10.0f);
        // A max of 0 is allowed; onDraw then draws no ring.
        this.max = obtainStyledAttributes.getInteger(0, 30);
        this.showText = obtainStyledAttributes.getBoolean(6, true);
        this.textStyle = obtainStyledAttributes.getInt(4, 0);
        obtainStyledAttributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() / 2;
        // The radius shrinks by half the stroke width so the ring stays inside the view. Both axes
        // use half the width, so the dial is centred in a square view.
        int i = (int) (((float) width) - (this.roundWidth / 2.0f));
        this.paint.setColor(this.cricleColor);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        canvas.drawCircle((float) width, (float) width, (float) i, this.paint);
        this.paint.setStrokeWidth(0.0f);
        this.paint.setColor(this.textColor);
        this.paint.setTextSize(this.textSize);
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        float measureText = this.paint.measureText(String.valueOf(this.progress));
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        measureText = ((float) width) - (measureText / 2.0f);
        // Baseline that centres the text vertically; top is negative. For example, centre 100, top
        // -40 and bottom 10 give 100 + 20 - 5 = 115.
        float f = (((float) width) - (fontMetrics.top / 2.0f)) - (fontMetrics.bottom / 2.0f);
        if (this.showText) {
            canvas.drawText(String.valueOf(this.progress), measureText, f, this.paint);
        }
        this.paint.setStrokeWidth(this.roundWidth);
        this.paint.setColor(this.cricleProgressColor);
        this.paint.setStyle(Paint.Style.STROKE);
        // The sweep is -360 × progress / max in integer maths: 15 of 30 gives -180, a half ring,
        // and 1 of 7 gives -51, truncated from -51.43.
        float f2 = (float) width;
        // counter-clockwise arc starting at the top
        canvas.drawArc(new RectF(f2 - ((float) i), f2 - ((float) i), f2 + ((float) i), f2 + ((float) i)),
                -90.0f, this.max == 0 ? 0.0f : (float) ((-360 * this.progress) / this.max), false,
                this.paint);
    }

    public synchronized int getMax() {
        return this.max;
    }

    /**
     * Only rejects negatives; progress is not re-clamped and no redraw is requested here.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return this.progress;
    }

    /**
     * Synchronized and using postInvalidate, so it can be called from a background thread.
     * Negative values throw, and values above max are clamped; for example, 40 with max 30 shows
     * 30.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > this.max) {
            progress = this.max;
        }
        if (progress <= this.max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getCricleColor() {
        return this.cricleColor;
    }

    /**
     * The colour, size and width setters only store the value, which appears on the next redraw.
     */
    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return this.cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return this.roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }
}

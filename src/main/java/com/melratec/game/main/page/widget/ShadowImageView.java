/*
 * Draws the image under a full-view tint, then optionally paints or erases a rounded rectangle
 * over a caller-chosen region, and treats a finger lifted inside that region as a click. Tint,
 * highlight colour and corner radius are read from styled attributes once, in the constructor.
 * setHighlightRect and updateHighlight store the region and then go through
 * setHighlightRectVisible, which sets the flag onDraw checks and asks for a redraw.
 */
package com.melratec.game.main.page.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alterel.security.util.DisplayUtil;
import com.melratec.game.R;

public class ShadowImageView extends AppCompatImageView {

    private Rect visibleRect = new Rect();
    private int shadowColor = Color.parseColor("#B3000000");
    private int highlightColor = Color.TRANSPARENT;
    //按钮高亮显示区域
    private RectF highlightRect = new RectF();
    private int cornerRadius;
    public View.OnClickListener clickListener;

    private Paint paint;

    private boolean highlightVisible;

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //读取遮罩层属性：遮罩颜色、高亮颜色、高亮圆角
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowImageView);
        try {
            // Attributes are read by position 0, 1 and 2; the defaults match the field
            // initialisers, so a missing attribute gives the same look. If reading throws, the
            // fields keep their initial values and cornerRadius stays 0.
            shadowColor = ta.getColor(0, Color.parseColor("#B3000000"));
            highlightColor = ta.getColor(1, Color.TRANSPARENT);
            cornerRadius = ta.getDimensionPixelSize(2, DisplayUtil.dpToPx(18f));
        } catch (Exception e) {
        } finally {
            ta.recycle();
        }
        paint = new Paint();
        setFocusable(true);
        setClickable(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            getGlobalVisibleRect(visibleRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image, so the tint covers the whole canvas, including the highlight
        // region.
        canvas.drawColor(shadowColor);
        //绘制高亮框
        if (highlightVisible) {
            Xfermode oldXfermode = paint.getXfermode();
            paint.setColor(highlightColor);
            // With a transparent highlight, CLEAR mode erases the pixels inside the rounded rect
            // instead of painting over them.
            if (highlightColor == Color.TRANSPARENT) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
            canvas.drawRoundRect(highlightRect, cornerRadius, cornerRadius, paint);
            // Restoring the saved mode keeps CLEAR from leaking into the next draw.
            paint.setXfermode(oldXfermode);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //处理点击事件
        if (event.getAction() == MotionEvent.ACTION_UP
                && highlightRect.contains(event.getX(), event.getY())) {
            if (null != clickListener) {
                clickListener.onClick(this);
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setHighlightRect(RectF rect) {
        updateHighlight(rect, true);
    }

    public final void updateHighlight(RectF rect, boolean visible) {
        // Keeps the caller's object rather than a copy, so later edits to it show on the next
        // redraw.
        highlightRect = rect;
        setHighlightRectVisible(visible);
    }

    public void setHighlightRectVisible(boolean visible) {
        highlightVisible = visible;
        invalidate();
    }
}

/*
 * Paints a rectangle filled with a vertical colour gradient, with its bottom edge cut to a shallow
 * downward curve. A large circle is drawn into an offscreen layer, and the gradient rectangle is
 * composited onto it with SRC_IN, so the gradient shows only inside the circle. Geometry is
 * recomputed in onSizeChanged, and the gradient is rebuilt both there and in setGradientColors.
 */
package com.melratec.game.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class PercentArcView extends View {
    private RectF arcRect = new RectF();
    private float radius;
    private Point centerPoint;
    private Paint paint;
    private LinearGradient gradient;
    private int startColor;
    private int endColor;
    private int viewWidth;
    private int viewHeight;

    public PercentArcView(Context context) {
        this(context, null);
    }

    public PercentArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A software layer, so the saveLayer and xfermode compositing in onDraw are done in
        // software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        centerPoint = new Point();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = getHeight();
        viewWidth = getWidth();
        radius = viewWidth * 2;
        arcRect.left = 0;
        arcRect.top = 0;
        arcRect.right = viewWidth;
        arcRect.bottom = viewHeight;
        centerPoint.x = viewWidth / 2;
        // The radius is twice the width and the centre sits one radius above the bottom, so the
        // circle's lowest point touches the bottom edge. For example, 100×60 gives radius 200 and
        // centre (50, -140), and the corners are trimmed to about y 53.6.
        centerPoint.y = viewHeight - (int) radius;
        gradient = new LinearGradient(viewWidth / 2, 0, viewWidth / 2, viewHeight, startColor, endColor, Shader.TileMode.MIRROR);
    }

    /**
     * 设置渐变颜色
     */
    public final void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        // The colours are kept in fields so onSizeChanged can rebuild the gradient at the real
        // size. Until this is called both are 0, fully transparent, so nothing visible is drawn.
        gradient = new LinearGradient(viewWidth / 2, 0, viewWidth / 2, viewHeight, this.startColor, this.endColor, Shader.TileMode.MIRROR);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveLayer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(centerPoint.x, centerPoint.y, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setShader(gradient);
        canvas.drawRect(arcRect, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(saveLayer);
    }
}

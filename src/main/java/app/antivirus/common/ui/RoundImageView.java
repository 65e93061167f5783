/*
 * Clips the image to a shape chosen at draw time from the current type, mode, radius and
 * bottom-corner flags. Each setter only stores its value and asks for a redraw. onDraw builds the
 * path over the full view bounds, clips to it, lets ImageView draw, then restores the canvas.
 */
package app.antivirus.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An ImageView clipped to a circle (type 1) or to rounded corners (type 2). The corner radius is
 * in pixels in mode 0 and in dp in mode 1; either bottom corner can be left square.
 */
public class RoundImageView extends ImageView {
    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_ROUND = 2;
    public static final int MODE_PX = 0;
    public static final int MODE_DP = 1;

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private int mode = MODE_PX;
    private int type = TYPE_ROUND;
    private int borderRadius;
    private boolean ignoreLeftBottom;
    private boolean ignoreRightBottom;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    public void setIgnoreLeftBottom(boolean ignore) {
        this.ignoreLeftBottom = ignore;
        invalidate();
    }

    public void setIgnoreRightBottom(boolean ignore) {
        this.ignoreRightBottom = ignore;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        // Any type other than TYPE_CIRCLE, not only TYPE_ROUND, takes the rounded-rectangle
        // branch.
        if (type == TYPE_CIRCLE) {
            // The diameter is the shorter side, so a wide view shows a centred circle with the
            // sides cut away.
            clip.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2f, Path.Direction.CW);
        } else {
            // In MODE_DP the radius is scaled by screen density, so 8 at density 2.0 becomes 16
            // px. Any other mode uses the value as pixels.
            float r = mode == MODE_DP
                    ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderRadius, getResources().getDisplayMetrics())
                    : borderRadius;
            float lb = ignoreLeftBottom ? 0 : r;
            float rb = ignoreRightBottom ? 0 : r;
            // The array holds an x and a y radius per corner, clockwise from top-left: top-left,
            // top-right, bottom-right, bottom-left. So rb fills entries five and six, lb the last
            // two, and a 0 there leaves that corner square.
            clip.addRoundRect(bounds, new float[]{r, r, r, r, rb, rb, lb, lb}, Path.Direction.CW);
        }
        // The save and restore keep the clip from outliving this draw.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

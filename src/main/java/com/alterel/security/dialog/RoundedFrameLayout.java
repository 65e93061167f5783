/*
 * A FrameLayout that clips its children to rounded corners. The radius comes from styled
 * attributes, with a default of 2dp. roundingHelper sets clipping up once, on the first
 * dispatchDraw. On API 21 and up the layout clips to its outline. Below that, it builds clipPath
 * from the view's size at that first draw and clips the canvas to it on every draw.
 */
package com.alterel.security.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.alterel.security.base.R;
import com.alterel.security.util.Toggle;

public final class RoundedFrameLayout extends FrameLayout {
    // Sets up corner clipping once, before the first draw.
    Toggle roundingHelper = new Toggle() {
        @Override
        public final void update() {
            // A radius of zero or less leaves clipPath null, so children draw without clipping.
            if(cornerRadius > 0) {
                if(Build.VERSION.SDK_INT < 18) {
                    // 1 is LAYER_TYPE_SOFTWARE; below API 18 canvas path clipping is not supported
                    // by hardware acceleration.
                    setLayerType(1, null);
                }

                if(Build.VERSION.SDK_INT >= 21) {
                    setClipToOutline(true);
                } else {
                    clipPath = new Path();
                    // Built once from the width and height at the first draw and not rebuilt.
                    clipPath.addRoundRect(new RectF(0.0F, 0.0F, getWidth(), getHeight()), (float)cornerRadius, (float)cornerRadius, Path.Direction.CW);
                }
            }

        }
    };
    private int cornerRadius;
    private Path clipPath;

    public RoundedFrameLayout(Context context) {
        super(context);
        TypedArray attributes = context.obtainStyledAttributes(null, R.styleable.RoundFrameLayout, 0, 0);
        // Unit 1 is COMPLEX_UNIT_DIP, so 2dp becomes pixels, for example 6 at a density of 3.0.
        int defaultRadius = (int)TypedValue.applyDimension(1, 2.0F, context.getResources().getDisplayMetrics());
        this.cornerRadius = (int)attributes.getDimension(R.styleable.RoundedRelativeLayout_bgRounded, (float)defaultRadius);
        this.setLayerType(1, null);
        attributes.recycle();
    }

    /**
     * Takes effect only before the first draw, because roundingHelper reads cornerRadius once.
     */
    public final void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        Toggle helper = this.roundingHelper;
        // The enabled flag records that update has already run, so the set-up happens once per
        // view.
        if(!helper.enabled) {
            helper.update();
            helper.enabled = true;
        }

        if(this.clipPath == null) {
            super.dispatchDraw(canvas);
        } else {
            int saveCount = canvas.save();
            // REPLACE sets the clip to exactly the rounded path, and the second call intersects
            // with that same path. Children drawn in super.dispatchDraw are cut to the rounded
            // shape until the restore.
            canvas.clipPath(this.clipPath, Region.Op.REPLACE);
            canvas.clipPath(this.clipPath);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}

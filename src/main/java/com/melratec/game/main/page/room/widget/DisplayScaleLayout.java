/*
 * A RelativeLayout base that, when constructed, copies the device's display metrics into shared
 * static fields: density values, scale factors of the screen against a 720x1080 design size, and
 * the scaled touch slop. The fields are static, so each new instance overwrites the same values
 * and the last context used wins. updateDisplayMetrics is synchronized so two constructions cannot
 * interleave their writes. getScreenWidth and getScreenHeight read pixel sizes straight from the
 * context and are also used by subclasses.
 */
package com.melratec.game.main.page.room.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

@SuppressWarnings("ALL")
public class DisplayScaleLayout extends RelativeLayout {
    public static int touchSlop;
    /**
     * Divisors for the scale factors; a 1440-pixel-wide screen gives widthScale 1440 / 720 = 2.0.
     */
    public static float designWidth = 720.0f;
    public static float designHeight = 1080.0f;
    public static float density = 1.0F;
    public static float scaledDensity;
    public static int densityDpi;
    public static float widthScale = 1.0F;
    public static float heightScale = 1.0F;

    public DisplayScaleLayout(Context context) {
        super(context);
        updateDisplayMetrics(context);
    }

    private static synchronized void updateDisplayMetrics(Context paramContext) {
        // A null context or null resources returns early and keeps whatever values an earlier
        // instance stored.
        if ((paramContext == null) || (paramContext.getResources() == null)) {
            return;
        }
        DisplayMetrics disp = paramContext.getResources().getDisplayMetrics();
        density = disp.density;
        scaledDensity = disp.scaledDensity;
        densityDpi = disp.densityDpi;
        widthScale = ((float) getScreenWidth(paramContext) / designWidth);
        heightScale = ((float) getScreenHeight(paramContext) / designHeight);
        // A failure here is only printed, so touchSlop keeps its previous value, which is 0 before
        // any success.
        try {
            ViewConfiguration cfg = ViewConfiguration.get(paramContext);
            if (cfg != null) {
                touchSlop = cfg.getScaledTouchSlop();
            }
        }
        catch (Throwable localThrowable) {
            ThrowableExtension.printStackTrace(localThrowable);
        }
    }

    /**
     * Unlike updateDisplayMetrics, there is no null check here, so callers must pass a context
     * with resources.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

/*
 * Converts between dp, sp and pixels and reports screen, status bar and navigation bar sizes from
 * DisplayMetrics captured by init. Until init succeeds, the getters return fixed defaults of 720
 * by 1280 pixels at density 2 instead of reading the device. Width and height scale factors
 * compare the screen with that same reference and are cached in public static fields after first
 * use.
 */
package com.alterel.security.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DisplayUtil {
    /**
     * Null means not initialized; reset sets it back to null so the next init reads the metrics
     * again, but the cached scales and resources are kept.
     */
    private static DisplayMetrics displayMetrics = null;
    private static Resources resources = null;

    public static Float widthScale    = null;
    public static Float heightScale   = null;

    /**
     * Unit codes 1 and 2 are TypedValue's dip and sp conversions; 6 and 7 divide pixels by density
     * or scaledDensity to go the other way; 8 to 10 scale by the ratio of the screen to the
     * reference size. Any other code returns 0.
     */
    private static float applyUnit(int unit, float value, DisplayMetrics metrics) {
        float result = 0f;
        switch (unit) {
        case 1: {
            result = TypedValue.applyDimension(unit, value, metrics);
            break;
        }
        case 2: {
            result = TypedValue.applyDimension(unit, value, metrics);
            break;
        }
        case 6: {
            result = value / metrics.density;
            break;
        }
        case 7: {
            result = value / metrics.scaledDensity;
            break;
        }
        case 8: {
            result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        getHeightScale() * value, metrics);
            break;
        }
        case 9: {
            result = value * getHeightScale();
            break;
        }
        case 10: {
            // Example: 1080 pixels wide at density 3 gives 2*1080/(720*3) = 1.0, and at density
            // 2.75 about 1.09. The value is cached, so later metric changes do not update it.
            if (widthScale == null)
                widthScale = 2 * getScreenWidth() / (720 * getDensity());

            result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        value * widthScale, metrics);
            break;
        }
        }
        return result;
    }

    /**
     * Before init, the dp value is truncated and returned without conversion.
     */
    public static int dpToPx(float dp) {
        if (!isInitialized()) {
            return (int) dp;
        }
        return (int) applyUnit(1, dp, displayMetrics);
    }

    private static float getHeightScale() {
        float realScale = 0;
        if (heightScale == null) {
            // Same ratio for height: 2560 pixels at density 3.5 gives 5120/4480, about 1.14. If
            // this runs before init, the defaults give exactly 1.0, and that value stays cached.
            realScale = (2 * getScreenHeight() / (1280 * getDensity()));
            heightScale = realScale;
        }
        return heightScale;
    }

    public static int getScreenWidth() {
        if (!isInitialized()) return 720;
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        if (!isInitialized()) return 1280;

        return displayMetrics.heightPixels;
    }

    /**
     * Needs a prior successful init, because it reads the resources field set there.
     */
    public static int getNavigationBarHeight() {
        int result = 0;
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        result = resources.getDimensionPixelSize(resourceId);
        return result;
    }

    public static void reset() {
        displayMetrics = null;
    }

    public static float getDensity() {
        if (!isInitialized()) return 2f;
        return displayMetrics.density;
    }

    public static int getHeightPixels() {
        if (!isInitialized()) return 1280;
        return displayMetrics.heightPixels;
    }

    /**
     * Returns 0 when the platform exposes no status_bar_height dimension.
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        result = height;
        return result;
    }

    /**
     * Converts 28 sp to pixels using scaledDensity; before init it returns 28 without conversion.
     */
    public static int getStatusBarHeightDp() {
        if (null == displayMetrics) {
            return 28;
        }
        return (int) applyUnit(TypedValue.COMPLEX_UNIT_SP, 28.f, displayMetrics);
    }

    private static boolean isInitialized() {
        return (displayMetrics != null);
    }

    /**
     * Synchronized and idempotent: once metrics are captured, later calls return true without
     * touching the new context. Returns false on a null context, resources or metrics, leaving the
     * class uninitialized.
     */
    public synchronized static boolean init(Context context) {
        if (null != displayMetrics) {
            return true;
        }

        if (null == context) {
            return false;
        }

        resources = context.getResources();

        if (null == resources) {
            return false;
        }

        displayMetrics = resources.getDisplayMetrics();

        if (null == displayMetrics) {
            return false;
        }
        return true;
    }
}

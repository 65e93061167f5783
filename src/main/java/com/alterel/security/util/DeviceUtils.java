package com.alterel.security.util;

import android.app.Activity;

public final class DeviceUtils {

    /**
     * The width in pixels of the display the activity is shown on.
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    private DeviceUtils() {}
}

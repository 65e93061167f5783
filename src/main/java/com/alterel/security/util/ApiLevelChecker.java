/*
 * Refuses to run on Android releases older than Lollipop: checkApiLevel throws
 * UnsupportedOperationException naming the current and minimum levels, and otherwise returns
 * quietly.
 */
package com.alterel.security.util;

import android.os.Build;

public final class ApiLevelChecker {

    private static final String TAG = ApiLevelChecker.class.getCanonicalName();

    public static void checkApiLevel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT > Integer.MAX_VALUE) {
            throw new UnsupportedOperationException("API level invalid: Current=" + Build.VERSION.SDK_INT + " min=" + Build.VERSION_CODES.LOLLIPOP + " max=" + Integer.MAX_VALUE);
        }
    }

    public static void doNothing() {}

}

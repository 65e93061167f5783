/*
 * Checks whether the device runs API level 19 or later.
 */
package com.alterel.security.util;

import android.os.Build;

public final class VersionUtils {


    public static boolean isKitKatOrLater(){
        return Build.VERSION.SDK_INT >= 19;
    }

    private VersionUtils(){}
}

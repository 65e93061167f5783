/*
 * Detects MIUI devices from Build fields and reads the MIUI version number from a system property.
 * Each result is cached in a static field, so it is normally worked out only once per process.
 */
package com.alterel.security.util;

import android.os.Build;
import android.text.TextUtils;

public final class MiuiUtils {

    private static String miuiVersionName = "non_set";
    private static int miuiVersionCode = 0;

    public static boolean isMiui() {
        // A null miuiCache means not yet checked; it is set to false before the checks so that a
        // NoSuchFieldError leaves a cached false.
        if (miuiCache != null) return miuiCache;
        miuiCache = false;
        try {
            // Any single match is enough: "MIUI" in the display string (ignoring case), the model,
            // device or product markers below, or a Xiaomi manufacturer.
            if ((Build.DISPLAY != null) && (Build.DISPLAY.toUpperCase().contains("MIUI"))) {
                miuiCache = true;
            } else if ((Build.MODEL != null) && (Build.MODEL.contains("MI-ONE"))) {
                miuiCache = true;
            } else if ((Build.DEVICE != null) && (Build.DEVICE.contains("mione"))) {
                miuiCache = true;
            } else if ((Build.MANUFACTURER != null) && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                miuiCache = true;
            } else if ((Build.PRODUCT != null) && (Build.PRODUCT.contains("mione"))) {
                miuiCache = true;
            }
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        return miuiCache;
    }

    private static int readMiuiVersionCode() {
        miuiVersionName = android.os.SystemProperties.get("ro.miui.ui.version.name", "UNKNOWN");
        // The name must start with 'V' and the rest must parse as a base-10 integer, so "V9" gives
        // 9; a missing property or any other form gives -1.
        if ("UNKNOWN".equals(miuiVersionName) || TextUtils.isEmpty(miuiVersionName) || miuiVersionName.charAt(0) != 'V') {
            return -1;
        }
        try {
            int code = Integer.parseInt(miuiVersionName.substring(1), 10);
            return code;
        } catch (NumberFormatException e) {
            new StringBuilder("readMiUiVersionCode: ").append(e.getMessage());
        }
        return -1;
    }

    private static int getMiuiVersionCode() {
        // 0 marks the code as not yet read; a -1 from a failed read is cached, but a name of "V0"
        // yields 0 and is read again on every call.
        if (miuiVersionCode == 0) {
            miuiVersionCode = readMiuiVersionCode();
        }
        return miuiVersionCode;
    }

    /**
     * Depends only on the version property and does not consult isMiui.
     */
    public static boolean isMiui8() {
        int versionCode = getMiuiVersionCode();
        return (versionCode == 8);
    }

    public static boolean isMiui9() {
        int versionCode = getMiuiVersionCode();
        return (versionCode == 9);
    }

    private static Boolean miuiCache;

}

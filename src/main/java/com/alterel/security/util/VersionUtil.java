package com.alterel.security.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's own version name and code as text, for the feedback form; a failed lookup gives null.
 */
public final class VersionUtil {
    private VersionUtil() {
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}

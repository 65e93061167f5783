/*
 * Looks up package data through the app's own Loader when AppComponents provides one, and through
 * the platform PackageManager otherwise: install and update times, version code, and whether a
 * package is installed or a system app. getPackageInfo2 is the shared lookup and reports absence
 * by throwing NameNotFoundException, which callers turn into 0 or false. Install and update times
 * for the app's own package are cached in static fields once they are positive.
 */
package com.alterel.security.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.core.AppComponents;
import app.core.sdk.api.AppInfo;
import app.core.component.Loader;

public final class PackageUtils {


    private static long firstInstallTime;
    private static long lastUpdateTime;

    public static long getFirstInstallTime(Context context){
        // A cached value is used only when positive; a failed lookup leaves 0, so the next call
        // looks it up again.
        if (firstInstallTime > 0){
            return firstInstallTime;
        }
        if(context == null) {
            return 0;
        }
        try {
            // Throws if the package is unknown; the catch then leaves the cached field unchanged.
            final PackageInfo pi = PackageUtils.getPackageInfo2(context, context.getPackageName());

            firstInstallTime =pi.firstInstallTime;
        } catch(Exception e) {

            new StringBuilder("getFirstInstallTime: ").append(e.getMessage());
        }

        return firstInstallTime;
    }

    /**
     * Prefers the loader even when a context is given; a null result from either path becomes
     * NameNotFoundException.
     */
    private static PackageInfo getPackageInfo2(Context context, String pkgName) throws PackageManager.NameNotFoundException {
        PackageInfo pkgInfo = null;
        Loader appLoader = AppComponents.getLoader();
        if (appLoader != null) {
            pkgInfo = appLoader.getPackageInfo(pkgName);
        } else if (context != null) {
            // Without a loader, falls back to the platform package manager.
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        }
        if (pkgInfo == null) throw new PackageManager.NameNotFoundException();
        return pkgInfo;
    }

    public static long getLastUpdateTime(Context context) {
        // Follows the same caching rule as getFirstInstallTime, with its own field.
        if (lastUpdateTime > 0) {
            return lastUpdateTime;
        }
        if(context == null) {
            return 0;
        }
        try {
            final PackageInfo pi = PackageUtils.getPackageInfo2(context, context.getPackageName());

            lastUpdateTime =pi.lastUpdateTime;
        } catch(Exception e) {

            new StringBuilder("getLastUpdateTime: ").append(e.getMessage());
        }

        return lastUpdateTime;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null context or empty name gives false with no lookup; otherwise the package counts as
        // installed when the shared lookup does not throw.
        if (context == null || TextUtils.isEmpty(packageName)) return false;
        boolean packageInstalled = false;
        try {
            getPackageInfo2(context, packageName);
            packageInstalled = true;
        } catch (Exception e) {

        }
        return packageInstalled;
    }

    public static boolean isSystemApp(String packageName) {
        AppInfo packageInfo = getApplicationInfo(packageName);
        if (packageInfo != null) {
           // True when the AppInfo flags have bit 0x1 or bit 0x80 set; an unknown package gives
           // null info and so false.
           return ((packageInfo.flags & 0x00000001) != 0) || ((packageInfo.flags & 0x00000080) != 0);
        }

        return false;
    }

    public static String getPackageNameOrDefault(Context context) {
        // Falls back to AppComponents.packageName when the context is null or reports an empty
        // name.
        String pkg = context != null? context.getPackageName() : null;
        if(TextUtils.isEmpty(pkg)) {
            pkg = AppComponents.packageName;
        }

        return pkg;
    }

    public static int getVersionCode(Context context) {
        // The context must be non-null here, because its package name is read before
        // getPackageVersionCode checks for null.
        String pkg = context.getPackageName();
        return getPackageVersionCode(context,pkg);
    }

    private static int getPackageVersionCode(Context context, String pkgName) {
        if(context == null || TextUtils.isEmpty(pkgName)) {
            return 0;
        }

        // Any lookup failure gives 0, the same value as a null context or an empty name.
        try {
            PackageInfo pkgInfo = PackageUtils.getPackageInfo2(context, pkgName);
            if(null != pkgInfo) {
                return pkgInfo.versionCode;
            }
        } catch(Exception e) {
            new StringBuilder("getPkgVersionCode: ").append(e.getMessage());
        }

        return 0;
    }

    private static AppInfo getApplicationInfo(String packageName) {
        try {
            // Always goes through the loader with no PackageManager fallback; a
            // NameNotFoundException becomes null.
            return AppComponents.getLoader().getAppInfo(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            new StringBuilder("getApplicationInfo: ").append(e.getMessage());
            return null;
        }
    }
}

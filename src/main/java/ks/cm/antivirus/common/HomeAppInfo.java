/*
 * Finds which apps act as the home screen. getDefaultLauncher asks the package manager which
 * single activity would handle a MAIN intent with the HOME category, and getLauncherPackages
 * collects every package that can answer that same intent. Both are static and need no instance.
 * getInstance builds one shared object on its first call and keeps the context passed in at that
 * time.
 */
package ks.cm.antivirus.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class HomeAppInfo {
    private static HomeAppInfo instance = null;
    private static final String[] launcherPermissions = new String[]{"com.android.launcher.permission.READ_SETTINGS", "com.android.launcher3.permission.READ_SETTINGS"};
    public String launcherPackage = null;
    public long lastCheckTime = 0;
    public Context context = null;

    private HomeAppInfo(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored; later calls ignore their argument and return the
     * same object.
     */
    public static HomeAppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new HomeAppInfo(context);
        }
        return instance;
    }

    public static String getDefaultLauncher(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 65536);
        // A missing resolution, activityInfo or package name gives null, and the package name
        // "android" is treated the same way, so callers get either a real app package or null.
        return (resolveActivity == null || resolveActivity.activityInfo == null || resolveActivity.activityInfo.packageName == null) ? null : resolveActivity.activityInfo.packageName.equals("android") ? null : resolveActivity.activityInfo.packageName;
    }

    /**
     * Returns an empty set, never null, when the context or package manager is missing or nothing
     * matches. The HashSet folds an app that declares several home activities into one entry.
     */
    public static Set<String> getLauncherPackages(Context context) {
        Set<String> hashSet = new HashSet();
        if (context == null) {
            return hashSet;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return hashSet;
        }
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        List queryIntentActivities = packageManager.queryIntentActivities(intent, 65536);
        if (queryIntentActivities == null || queryIntentActivities.isEmpty()) {
            return hashSet;
        }
        Iterator it = queryIntentActivities.iterator();
        while (it.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) it.next();
            // Results lacking activityInfo or a package name are skipped rather than added as
            // null.
            if (!(resolveInfo.activityInfo == null || resolveInfo.activityInfo.packageName == null)) {
                hashSet.add(resolveInfo.activityInfo.packageName);
            }
        }
        return hashSet;
    }
}

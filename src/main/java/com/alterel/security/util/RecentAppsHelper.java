/*
 * Lists recently used or running apps as ProcessInfo entries. On Android 8.0 and later, with the
 * usage-stats app op allowed, it reads usage events from the last two days and keeps each package
 * once; otherwise it hands off to ProcessLister. A null context yields an empty list.
 */
package com.alterel.security.util;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alterel.process.ProcessInfo;
import com.alterel.process.ProcessLister;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to find recently launched apps
 *
 */
public final class RecentAppsHelper {

    // System and Google package names
    private static String [] ignoredPackages = {
        "com.qualcomm.telephony",
        "com.android.phone",
        "com.android.systemui",
        "com.android.bluetooth",
        "com.google.android.gms.persistent",
        "com.google.android.gms",
        "system",
        "com.android.phone",
        "android.process.media",
        "com.google.android.ext.services",
        "com.google.android.googlequicksearchbox",
        "com.google.android.apps.photos"
    };


    // Collects the distinct package names found in the usage events of the last two days
    private static List<ProcessInfo> queryUsageRecords(Context context) {
        List<ProcessInfo> usagelist = new ArrayList<ProcessInfo>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return usagelist;
        }

        /* the duration is 2 days */
        long begin = System.currentTimeMillis() - 24 * 60 * 60 * 1000 * 2;
        // The window starts 172,800,000 ms (two days) back, a product that fits in int arithmetic,
        // and ends 2.5 seconds after the current time.
        long end = System.currentTimeMillis() + 1000 * 2 + 500;//ms

        ArrayList<String> PackageList = new ArrayList<String>();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
        UsageEvents usageEvents = usageStatsManager.queryEvents(begin, end);
        String packageName = null;
        String[] tmplist = null;
        // The output keeps the order in which events first name each package; events with an empty
        // or null package name are skipped.
        while (usageEvents.hasNextEvent()) {
            UsageEvents.Event event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);
            packageName = event.getPackageName();

            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            // The parallel name list removes duplicates; each new package becomes a ProcessInfo
            // holding the name and a one-element array of that same name.
            if (!PackageList.contains(packageName)) {
                tmplist = new String[]{packageName};
                usagelist.add(new ProcessInfo(packageName, tmplist));
                PackageList.add(packageName);
            }
        }

        return usagelist;
    }

    @SuppressLint("NewApi")
    private static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow("android:get_usage_stats",
                    android.os.Process.myUid(), context.getPackageName());
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            return false;
        }
    }

    public static List<ProcessInfo> getRunningProcesses(Context context) {
        ApiLevelChecker.doNothing();

        List<ProcessInfo> ret = new ArrayList<ProcessInfo>();
        if (context==null) return ret;
        Context appContext = context.getApplicationContext();
        // The usage-event path needs both API 26 or later and the granted app op; on older devices
        // or without the grant, the ProcessLister result is returned as is.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && hasUsageStatsPermission(context)) {
            ret = queryUsageRecords(context);
        } else {
            ProcessLister lister = new ProcessLister();
            ret = lister.getRunningProcesses(appContext);
        }
        return ret;
    }
}

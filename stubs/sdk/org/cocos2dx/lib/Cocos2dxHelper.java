/*
 * Stand-in for org.cocos2dx.lib.Cocos2dxHelper (Cocos2d-x Java library, not served). The real terminateProcess kills
 * the game's process; here it finishes every activity that runs in the game's process (the process the manifest gives
 * the Cocos2dxActivity), and never stops the JVM that may host other processes of the app.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxHelper {
    private static final List<Activity> sGameActivities = new ArrayList<>();
    private static String sGameProcess;
    private static Application sApplication;

    /**
     * Unlike Cocos2d-x's init, this sets up none of the engine's paths or native state; it only
     * records the game's process name and starts tracking that process's activities.
     */
    static void init(Cocos2dxActivity activity) {
        sGameProcess = processOf(activity);
        if (sApplication != activity.getApplication()) {
            sApplication = activity.getApplication();
            sApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                    if (sGameProcess != null && sGameProcess.equals(processOf(a)) && !sGameActivities.contains(a)) {
                        sGameActivities.add(a);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    sGameActivities.remove(a);
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }
            });
        }
        if (!sGameActivities.contains(activity)) {
            sGameActivities.add(activity);
        }
    }

    private static String processOf(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).processName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Unlike Cocos2d-x, where the process is killed and this call never returns, this returns as
     * soon as finish has been requested, and code after the call keeps running.
     */
    public static void terminateProcess() {
        for (Activity activity : new ArrayList<>(sGameActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

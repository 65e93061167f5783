/*
 * Stand-in for com.ironsource.mediationsdk.IronSource (IronSource mediation SDK; not served by Maven Central).
 * Only the activity lifecycle calls the app makes; the stand-in keeps the activity that is in front.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    private static Activity sActivity;

    public static void onResume(Activity activity) {
        sActivity = activity;
    }

    public static void onPause(Activity activity) {
        if (sActivity == activity) {
            sActivity = null;
        }
    }
}

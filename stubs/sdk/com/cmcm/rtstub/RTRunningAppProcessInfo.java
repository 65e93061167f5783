/*
 * Stand-in for the RT service's process entry (com.cmcm.rtstub, not served): it wraps the platform's
 * ActivityManager.RunningAppProcessInfo. Only the member ProcessLister calls.
 */
package com.cmcm.rtstub;

import android.app.ActivityManager;

public final class RTRunningAppProcessInfo {
    private final ActivityManager.RunningAppProcessInfo info;

    public RTRunningAppProcessInfo(ActivityManager.RunningAppProcessInfo info) {
        this.info = info;
    }

    public ActivityManager.RunningAppProcessInfo get() {
        return info;
    }
}

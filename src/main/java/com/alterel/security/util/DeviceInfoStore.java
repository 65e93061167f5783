/*
 * Holds an application context and the private SharedPreferences file named device_info opened
 * from it, both as public fields that callers read directly.
 */
package com.alterel.security.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Device information store
 *
 */
public final class DeviceInfoStore {

    public Context context = null;
    public SharedPreferences prefs = null;

    public DeviceInfoStore(Context applicationContext) {
        this.context = applicationContext;

        prefs = this.context.getSharedPreferences("device_info",
                Context.MODE_PRIVATE);
    }
}

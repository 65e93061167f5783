/*
 * Stand-in for com.cube.config.pref.ConfigPref of the cloud config SDK (not served): the SDK's own
 * values, in the SharedPreferences file "cloudcfg_pref"; an absent value reads as 0.
 */
package com.cube.config.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.cloudcfg.pull.PullCloudConfig;

public final class ConfigPref {

    private static final ConfigPref instance = new ConfigPref();

    public static ConfigPref getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = PullCloudConfig.getInstance().context;
        return context == null ? null : context.getSharedPreferences("cloudcfg_pref", Context.MODE_PRIVATE);
    }

    public long getLong(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0L : prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }
}

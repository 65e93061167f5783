/*
 * Stand-in for com.cube.config.data.ConfigUpdater of the cloud config SDK (not served).
 * requestUpdate re-reads the device store, records the request time (ConfigPref
 * "last_request_version_time") and, when the data changed, sends the SDK's data-change broadcast to
 * the app's processes. refreshCache re-reads the store in memory only.
 */
package com.cube.config.data;

import android.content.Context;
import android.content.Intent;

import com.common.cloudcfg.pull.CloudDataChangeReceiver;
import com.common.cloudcfg.pull.PullCloudConfig;
import com.cube.config.pref.ConfigPref;

public final class ConfigUpdater {

    private static final ConfigUpdater instance = new ConfigUpdater();

    public static ConfigUpdater getInstance() {
        return instance;
    }

    public void refreshCache() {
        ConfigDataManager.getInstance().reload();
    }

    public void requestUpdate() {
        ConfigPref.getInstance().putLong("last_request_version_time", System.currentTimeMillis());
        boolean changed = ConfigDataManager.getInstance().reload();
        Context context = PullCloudConfig.getInstance().context;
        if (changed && context != null) {
            Intent intent = new Intent(CloudDataChangeReceiver.ACTION);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}

/*
 * Stand-in for com.common.cloudcfg.pull.CloudDataChangeReceiver of the cloud config SDK (not
 * served): on the data-change broadcast, this process reloads the device store.
 */
package com.common.cloudcfg.pull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cube.config.data.ConfigDataManager;

public class CloudDataChangeReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.ijinshan.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            ConfigDataManager.getInstance().reload();
        }
    }
}

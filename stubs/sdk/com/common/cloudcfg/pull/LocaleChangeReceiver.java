/*
 * Stand-in for com.common.cloudcfg.pull.LocaleChangeReceiver of the cloud config SDK (not served):
 * a locale change asks for a config update.
 */
package com.common.cloudcfg.pull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cube.config.data.ConfigUpdater;

public class LocaleChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            ConfigUpdater.getInstance().requestUpdate();
        }
    }
}

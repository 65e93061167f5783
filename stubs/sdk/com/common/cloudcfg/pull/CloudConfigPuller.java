/*
 * Stand-in for com.common.cloudcfg.pull.CloudConfigPuller of the cloud config SDK (not served):
 * start() loads the device store for this process.
 */
package com.common.cloudcfg.pull;

import com.cube.config.data.ConfigDataManager;

public final class CloudConfigPuller {

    private static final CloudConfigPuller instance = new CloudConfigPuller();

    public static CloudConfigPuller getInstance() {
        return instance;
    }

    public void start() {
        ConfigDataManager.getInstance().reload();
    }
}

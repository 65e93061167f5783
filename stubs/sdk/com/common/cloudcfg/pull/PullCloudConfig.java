/*
 * Stand-in for com.common.cloudcfg.pull.PullCloudConfig of the cloud config SDK (not served): the
 * SDK's state, filled by the app's CloudConfigTask. The config store is on the device (see
 * ConfigDataManager), so no server is named: urlPrefix and urlPath are empty and versionUrl only
 * names the config set (server id and version query).
 */
package com.common.cloudcfg.pull;

import android.content.Context;

public final class PullCloudConfig {

    private static final PullCloudConfig instance = new PullCloudConfig();

    public Context context;
    public String urlPrefix = "";
    public String urlPath = "";
    public String versionUrl;
    public boolean initialized;

    public static PullCloudConfig getInstance() {
        return instance;
    }

    /**
     * "1.1.5" gives "1.1.5.0": four parts, missing ones 0.
     */
    public static String formatVersion(String version) {
        String[] parts = version == null ? new String[0] : version.split("\\.");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(i < parts.length && parts[i].length() > 0 ? parts[i] : "0");
        }
        return sb.toString();
    }
}

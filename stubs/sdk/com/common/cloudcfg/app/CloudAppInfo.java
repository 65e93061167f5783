/*
 * Stand-in for com.common.cloudcfg.app.CloudAppInfo of the cloud config SDK (not served): holds the
 * app identity provider the app sets.
 */
package com.common.cloudcfg.app;

import com.cube.config.info.AppInfo;

public final class CloudAppInfo {

    private static AppInfo provider;

    public static void setProvider(AppInfo appInfo) {
        provider = appInfo;
    }

    public static String getVersion() {
        return provider == null ? "" : provider.getVersion();
    }

    public static String getPackageName() {
        return provider == null ? "" : provider.getPackageName();
    }

    /**
     * The app's product id stands for its build.
     */
    public static String getApkVersion() {
        return provider == null ? "" : provider.getProductId();
    }
}

/*
 * Stand-in for com.cube.config.info.AppInfo of the cloud config SDK (not served): the app's identity
 * that the SDK reads (implemented by the app's cubeconfig.AppInfoProvider).
 */
package com.cube.config.info;

public interface AppInfo {
    String getUserId();

    String getChannelId();

    String getLanguage();

    String getCountry();

    String getMcc();

    String getAndroidId();

    String getVersion();

    String getProductId();

    String getPackageName();
}

/*
 * Adds nothing to AppInfo and is built the same way, from an ApplicationInfo and a label.
 */
package app.core.base.pkg;

import android.content.pm.ApplicationInfo;

import app.core.sdk.api.AppInfo;

/**
 * The name PackageInfoLoader gives AppInfo.
 */
public class AppInfoHolder extends AppInfo {
    public AppInfoHolder(ApplicationInfo info, String label) {
        super(info, label);
    }
}

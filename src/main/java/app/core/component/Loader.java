/*
 * Looks up installed packages by name; getAppInfo signals an unknown package with
 * NameNotFoundException.
 */
package app.core.component;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.core.sdk.api.AppInfo;

/**
 * Looks up installed packages.
 */
public interface Loader {
    PackageInfo getPackageInfo(String pkg);

    AppInfo getAppInfo(String pkg) throws PackageManager.NameNotFoundException;
}

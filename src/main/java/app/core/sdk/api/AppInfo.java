package app.core.sdk.api;

import android.content.pm.ApplicationInfo;

/**
 * An installed application's info and label, as the Loader returns it.
 */
public class AppInfo {
    public final String label;
    public final int flags;

    public AppInfo(ApplicationInfo info, String label) {
        this.label = label;
        this.flags = info.flags;
    }
}

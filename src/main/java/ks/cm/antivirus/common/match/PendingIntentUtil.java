/*
 * Builds an activity PendingIntent. From API 17 on it cancels the one it just obtained and
 * requests it again with the same request code, intent and flag value, so the caller receives a
 * newly created instance.
 */
package ks.cm.antivirus.common.match;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class PendingIntentUtil {
    public static PendingIntent getActivityPendingIntent(Context context, int i, Intent intent) {
        PendingIntent activity = PendingIntent.getActivity(context, i, intent, 268435456);
        if (Build.VERSION.SDK_INT >= 17) {
            if (!(intent == null || activity == null)) {
                activity.cancel();
            }
            activity = PendingIntent.getActivity(context, i, intent, 268435456);
        }
        return activity;
    }
}

/*
 * Sets one window flag on an activity from API 14 on, passing the same value as mask so only that
 * bit changes; any failure is printed and ignored.
 */
package ks.cm.antivirus.common.match;

import android.app.Activity;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class ActivityWindowUtil {
    public static void applyWindowFlags(Activity activity) {
        if (Build.VERSION.SDK_INT >= 14) {
            try {
                activity.getWindow().setFlags(16777216, 16777216);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}

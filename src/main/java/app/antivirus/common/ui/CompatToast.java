package app.antivirus.common.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

/**
 * A toast that is either the framework Toast or, on Android 7.1 (API 25), where the framework
 * toast crashes with BadTokenException once its window token is gone, a SafeToast shown by this
 * app itself. Exactly one of toast and safeToast is set.
 */
public class CompatToast {

    public Toast toast;
    public SafeToast safeToast;

    public static boolean useSafeToast() {
        return Build.VERSION.SDK_INT == 25;
    }

    private CompatToast() {
    }

    public CompatToast(Context context) {
        if (useSafeToast()) {
            safeToast = new SafeToast(context);
        } else {
            toast = new Toast(context);
        }
    }

    public static CompatToast makeText(Context context, CharSequence text, int duration) {
        CompatToast compatToast = new CompatToast();
        if (useSafeToast()) {
            compatToast.safeToast = SafeToast.makeText(context, text, duration);
        } else {
            compatToast.toast = Toast.makeText(context, text, duration);
        }
        return compatToast;
    }

    public void setView(View view) {
        if (safeToast != null) {
            safeToast.view = view;
        } else {
            toast.setView(view);
        }
    }

    public void setDuration(int duration) {
        if (safeToast != null) {
            safeToast.duration = duration;
        } else {
            toast.setDuration(duration);
        }
    }
}

/*
 * Decides whether a crash thrown while the main-thread handler is processing a launch-activity
 * message is a window-token error. If it is, it reports the crash with the activity's class and
 * window type, and returns true so the caller can treat it as handled. The activity is read from
 * the message's ActivityClientRecord by reflection. Any failure along the way falls back to a
 * plain report and returns false.
 */
package com.melratec.game.crash.exception;

import android.app.Activity;
import android.os.Build;
import android.os.Message;
import android.view.WindowManager;

import com.melratec.game.crash.reflect.Reflector;
import com.melratec.game.crash.MyCrashHandler;
import com.melratec.game.crash.reflect.MainHandlerHook;

/**
 * <p/>Reports a BadTokenException raised while launching an activity, with the activity and its window type.
 */
public final class BadTokenCrashFilter extends BaseCrashFilter{

    public static boolean handle(Throwable ex, Message msg) {
        try {
            // A null message also qualifies, so a BadTokenException with no text still goes
            // through the launch-message check.
            if (ex.getMessage() == null || ex.getMessage().contains("is not valid; is your activity running?")) {
                if (msg != null && msg.what == MainHandlerHook.launchActivity) {
                    if (Build.VERSION.SDK_INT >= 14) {
                        // msg.obj must be an ActivityThread$ActivityClientRecord; if the
                        // reflective read throws, the catch below reports under a generic tag.
                        Activity activity = (Activity) Reflector.forClass("android.app.ActivityThread$ActivityClientRecord").getField("activity").readField(msg.obj);
                        // -1 stays in the report when the activity, its window, its decor view or
                        // a WindowManager.LayoutParams is missing.
                        int windowType = -1;
                        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                            android.view.ViewGroup.LayoutParams params = activity.getWindow().getDecorView().getLayoutParams();
                            if (params instanceof WindowManager.LayoutParams) {
                                windowType = ((WindowManager.LayoutParams) params).type;
                            }
                        }
                        MyCrashHandler.getInstance().reportException(ex, "act = " + (activity != null ? activity.getClass().getCanonicalName() : null) + " windowType:" + windowType);
                        // Only this path returns true; below API 14 or for other message types the
                        // method returns false without reporting.
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            MyCrashHandler.getInstance().reportException(ex, "WindowManager$BadTokenException");
        }
        return false;
    }


}

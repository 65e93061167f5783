/*
 * Reports a "not attached to window manager" crash from a Runnable, naming the activity whose
 * launch message was being handled when that is possible. CrashReportTask captures the filter, the
 * handler message and the exception at construction. Its run method reads the activity from the
 * message by reflection and reports with the activity's class name. It falls back to a fixed-tag
 * report when the API level is below 14 or reflection fails.
 */
package com.melratec.game.crash.exception;

import android.app.Activity;
import android.os.Build;
import android.os.Message;
import com.melratec.game.crash.reflect.Reflector;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.crash.MyCrashHandler;

/**
 * Declares no fields or methods; CrashReportTask keeps a reference to an instance.
 */
public final class NotAttachedCrashFilter extends BaseCrashFilter {

    /**
     * Captures all three values at construction; run only reads them, so the report can be built
     * whenever the task is executed.
     */
    public static final class CrashReportTask implements Runnable {
        final NotAttachedCrashFilter filter;
        final Message message;
        final Throwable exception;

        public CrashReportTask(NotAttachedCrashFilter filter, Message message, Throwable throwable) {
            this.filter = filter;
            this.message = message;
            this.exception = throwable;
        }

        /**
         * On API 14 and up, message.obj must be an ActivityThread$ActivityClientRecord, because its
         * activity field is read by reflection.
         */
        public final void run() {
            try {
                if (Build.VERSION.SDK_INT >= 14) {
                    Activity activity = (Activity) Reflector.forClass("android.app.ActivityThread$ActivityClientRecord").getField("activity").readField(this.message.obj);

                    // If the record holds no activity, the return below skips every report,
                    // including the fixed-tag fallback.
                    if (activity != null) {
                        MyCrashHandler.getInstance().reportException(this.exception, "act = " + activity.getClass().getCanonicalName());
                    }
                    return;
                }
            } catch (Reflector.ReflectionErrors.ReflectException e) {
                ThrowableExtension.printStackTrace(e);
            }
            MyCrashHandler.getInstance().reportException(this.exception, "IllegalArgumentException:***not attached to window manager");
        }
    }
}

/*
 * Starts an activity from the given context and reports whether the launch call returned normally,
 * printing any exception's stack trace instead of throwing it.
 */
package com.alterel.security.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class ActivityStarter {

    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean started = false;

        try {
            context.startActivity(intent);
            // Set only after startActivity returns, so any exception leaves the result false.
            started = true;
        } catch (ActivityNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return started;
    }
}

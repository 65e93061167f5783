package com.alterel.security.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.google.a.a.a.a.a.a_2;

public final class ActivityStarter {

    /**
     * Returns true only when startActivity returns normally; any exception, including a missing
     * activity, yields false.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean started = false;

        try {
            context.startActivity(intent);
            started = true;
        } catch (ActivityNotFoundException e) {
            a_2.a(e);
        } catch (Exception e) {
            a_2.a(e);
        }

        return started;
    }
}

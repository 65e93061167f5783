/*
 * Reports whether reading a string-array extra from an intent succeeds, with any exception,
 * including a null intent, giving false.
 */
package com.alterel.security.util;

import android.content.Intent;

public final class IntentUtils {

    public static boolean hasSecurityCheckExtra(Intent i) {
        try {
            i.getStringArrayExtra("SecurityCheck");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private IntentUtils(){}
}

/*
 * Stand-in for com.facebook.FacebookSdk (Facebook Android SDK 4.x core; not served by any registry).
 * Holds the application context; initializing loads the cached access token and profile, as the real SDK does.
 * The real SDK initializes itself at process start (its FacebookInitProvider); where the host creates no manifest
 * providers at start (Robolectric creates them only when they are first queried), the first use does the same with
 * the process's application.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext != null) {
            return;
        }
        applicationContext = context.getApplicationContext();
        AccessToken.loadCurrentAccessToken();
        Profile.loadCurrentProfile();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            Context application = currentApplication();
            if (application != null) {
                sdkInitialize(application);
            }
        }
        if (applicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getCallbackRequestCodeOffset() {
        return 0xface;
    }
}

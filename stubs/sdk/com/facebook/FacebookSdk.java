/*
 * Stand-in for com.facebook.FacebookSdk (Facebook Android SDK 4.x core; not served by any registry).
 * Holds the application context; initializing loads the cached access token and profile, as the real SDK does.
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
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }

    public static int getCallbackRequestCodeOffset() {
        return 0xface;
    }
}

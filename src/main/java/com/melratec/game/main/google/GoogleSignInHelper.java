/*
 * Keeps a weak reference to an activity for sign-in work. It reads the last signed-in Google
 * account through the application instance, and that lookup returns null when no account has
 * signed in.
 */
package com.melratec.game.main.google;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.melratec.game.main.app.MelraTecApplication;

import java.lang.ref.WeakReference;

public final class GoogleSignInHelper {
    public WeakReference<Activity> activityRef;

    public GoogleSignInHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount() {
        return GoogleSignIn.getLastSignedInAccount(MelraTecApplication.getInstance());
    }
}

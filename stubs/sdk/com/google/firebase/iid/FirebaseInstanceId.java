/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid; Firebase is not served).
 * getToken() gives this app instance's push token: made once from a random instance id and kept in
 * the app's private preferences, so it stays the same until the app's data is cleared. The real SDK
 * has the token issued by the FCM servers; no server is contacted here.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.android.gms.appid";
    private static final String KEY_TOKEN = "|T|*|";
    private static FirebaseInstanceId instance;

    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    /** Throws IllegalStateException while the default FirebaseApp is not initialised. */
    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseInstanceId(app);
        }
        return instance;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = randomText(8) + ":" + randomText(105);
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    private static String randomText(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}

/*
 * Eagerly created singleton that opens a private SharedPreferences store named "fcmcache" during
 * class initialization, so the application instance must already be available.
 */
package com.melratec.fcm.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.melratec.game.main.app.MelraTecApplication;

/**
 * Fcm cache
 */
public final class FcmCache {

    public SharedPreferences prefs;
    private static FcmCache instance = new FcmCache();
    private FcmCache() {
        prefs = MelraTecApplication.getInstance().getSharedPreferences("fcmcache", Context.MODE_PRIVATE);
    }

    public static FcmCache getInstance() {
        return instance;
    }
}

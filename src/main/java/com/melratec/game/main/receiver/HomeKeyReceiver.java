/*
 * Listens for the system broadcast sent when system dialogs close and passes the home-key case to
 * a callback. The callback is held weakly and also supplies the Context used to register and
 * unregister. register and unregister do nothing once it has been collected, and the home-key
 * branch then calls nothing. Recent-apps, lock and assist reasons are only logged.
 */
package com.melratec.game.main.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.c.debug.Logger;
import com.alterel.security.SecureReceiver;

import java.lang.ref.WeakReference;

public class HomeKeyReceiver extends SecureReceiver {
    private final String tag = HomeKeyReceiver.class.getSimpleName();
    /**
     * Weak so that this receiver does not keep the callback, or any Context it holds, alive.
     */
    private WeakReference<HomeKeyCallback> listener;

    public HomeKeyReceiver(HomeKeyCallback callback) {
        listener = new WeakReference<HomeKeyCallback>(callback);
    }

    public final void register() {
        HomeKeyCallback callback = listener.get();
        if (callback == null) {
            return;
        }
        Context context = callback.getContext();
        if (context == null) {
            return;
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Any exception from registration is caught and ignored, so register returns normally
        // either way.
        try {
            context.registerReceiver(this, filter);
        } catch (Exception e) {

        }
    }


    public final void unregister() {
        HomeKeyCallback callback = listener.get();
        if (callback == null) {
            return;
        }
        Context context = callback.getContext();
        if (context == null) {
            return;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch lets calls without a matching register return quietly.
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {

        }
    }

    @Override
    public final void onReceiveTimed(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Logger.logDebug();
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_RECENT_APPS = "recentapps";
        String SYSTEM_LOCK_KEY = "lock";
        String SYSTEM_ASSIST_KEY = "assist";
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // The system puts the trigger in the reason extra; a missing extra gives null, which
            // matches none of the branches.
            String reason = intent.getStringExtra(SYSTEM_REASON);
            Logger.logDebug();
            if (SYSTEM_HOME_KEY.equals(reason)) {
                Logger.logDebug();
				HomeKeyCallback callback = listener.get();
                if (callback != null) {
                    callback.onHomeKeyPressed();
                }
            } else if (SYSTEM_RECENT_APPS.equals(reason)) {
                Logger.logDebug();
            }  else if (SYSTEM_LOCK_KEY.equals(reason)) {
                Logger.logDebug();
            } else if (SYSTEM_ASSIST_KEY.equals(reason)) {
               Logger.logDebug();
            }
        }
    }


    public interface HomeKeyCallback {

        public void onHomeKeyPressed();

        public Context getContext();
    }
}

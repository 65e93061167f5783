/*
 * Forwards connectivity-change broadcasts to a single static listener. register adds the one
 * shared receiver for CONNECTIVITY_ACTION, and setListener may come before or after it, because
 * the receiver reads the listener only when a broadcast arrives. unregister tolerates a receiver
 * that was never registered.
 */
package com.melratec.game.base.net.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tells one listener about connectivity changes while registered. The state delivered at
 * registration (the sticky broadcast) is not a change.
 */
public final class NetworkMonitor {
    public interface Listener {
        void onNetworkChanged();
    }

    private static Listener listener;

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read into a local once, so a setListener(null) between the check and the call cannot
            // turn into a call on null.
            Listener current = listener;
            if (!isInitialStickyBroadcast() && current != null) {
                current.onNetworkChanged();
            }
        }
    };

    private NetworkMonitor() {
    }

    public static void register(Context context) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregister(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // was not registered
        }
    }

    public static void setListener(Listener networkListener) {
        listener = networkListener;
    }
}

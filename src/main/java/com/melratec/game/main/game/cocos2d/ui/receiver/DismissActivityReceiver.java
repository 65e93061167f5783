/*
 * Lets any part of the app close the current Cocos ad host through a broadcast.
 * sendDismissBroadcast sends an intent with the dismiss action through MainActivity's instance. A
 * receiver registered for that action with register then calls dismiss on its host. The host is
 * held through a weak reference, so the receiver does not keep it alive. register and unregister
 * swallow any error, such as unregistering a receiver that was never registered.
 */
package com.melratec.game.main.game.cocos2d.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alterel.security.BaseBroadcastReceiver;
import com.common.util.log.Logger;
import com.melratec.game.MainActivity;
import com.melratec.game.main.game.cocos2d.ui.CocosAdHost;

import java.lang.ref.WeakReference;

public class DismissActivityReceiver extends BaseBroadcastReceiver {
    private static String ACTION = "com.melratec.game.DISMISS_ACT";
    WeakReference<CocosAdHost> activityRef;

    public DismissActivityReceiver(CocosAdHost cocosAdHost) {
        this.activityRef = new WeakReference<>(cocosAdHost);
    }

    @Override // com.alterel.security.BaseBroadcastReceiver
    public final void handleReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // Only the dismiss action reaches the host; any other action is ignored.
        if (intent.getAction().equals(ACTION)) {
            Logger.isEnabled();
            try {
                // The reference is null once the host has been collected, and then nothing is
                // dismissed.
                CocosAdHost cocosAdHost = this.activityRef.get();
                if (cocosAdHost != null) {
                    cocosAdHost.dismiss();
                }
            } catch (Exception e) {
                if (Logger.isEnabled()) {
                    Logger.error();
                }
            }
        }
    }

    public static void register(Context context, BroadcastReceiver broadcastReceiver) {
        try {
            context.registerReceiver(broadcastReceiver, new IntentFilter(ACTION));
        } catch (Throwable th) {
        }
    }

    public static void unregister(Context context, BroadcastReceiver broadcastReceiver) {
        try {
            context.unregisterReceiver(broadcastReceiver);
        } catch (Throwable th) {
        }
    }

    public static void sendDismissBroadcast() {
        Logger.isEnabled();
        try {
            // With no MainActivity instance, nothing is sent and no host is dismissed.
            if (MainActivity.getInstance() != null) {
                Intent intent = new Intent(ACTION);
                MainActivity.getInstance().sendBroadcast(intent);
            }
        } catch (Throwable th) {
            if (Logger.isEnabled()) {
                Logger.error();
            }
        }
    }
}

/*
 * Finishes a bound activity when the system reports a home-key or recent-apps press, as allowed by
 * bit flags, and relays the system close-dialogs broadcast inside the app under the app's own
 * action. HandlerReceiver reads the activity, the flags and the LocalBroadcastManager through its
 * handler field. That field and the activity must be set before any broadcast arrives, because the
 * activity is dereferenced for logging on every receive.
 */
package com.alterel.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.c.debug.Logger;

/**
 * 处理SystemDialog的HomeKey和RecentApps
 *  
 */
public final class SystemDialogHandler {
/**
 * This is the activity that the receiver finishes, and each log tag is also built from it.
 */
Activity activity;
/**
 * This local broadcast manager re-sends the system close-dialogs intent within the app.
 */
android.support.v4.content.LocalBroadcastManager receiver;
/**
 * Bit mask: 1 finishes on the home key and 2 on recent apps, so 3 enables both and 0 enables
 * neither.
 */
int flags;

static class HandlerReceiver extends SecureReceiver {
    SystemDialogHandler handler;
    @Override
    public final void onReceiveTimed(Context context, Intent intent) {
        String action = intent.getAction();
        new StringBuilder().append(handler.activity.getClass().getSimpleName()).append("[")
                .append(handler.activity.hashCode()).append("]");
        Logger.logVerbose();
        // The receiver treats the system action and its relayed local copy the same way.
        if (TextUtils.equals(action, "android.intent.action.CLOSE_SYSTEM_DIALOGS")
                || TextUtils.equals(action, "ks.cm.antivirus.common.CLOSE_SYSTEM_DIALOGS")) {
            String reason = intent.getStringExtra("reason");
            if (TextUtils.equals(reason, "homekey")) {
                new StringBuilder().append(handler.activity.getClass().getSimpleName()).append("[")
                        .append(handler.activity.hashCode()).append("]");
                Logger.logVerbose();
                // HomeKey状态
                if ((handler.flags & 1) != 0) {
                    new StringBuilder().append(handler.activity.getClass().getSimpleName()).append("[")
                            .append(handler.activity.hashCode()).append("]");
                    Logger.logVerbose();
                    // The isFinishing guard skips calling finish again when the activity is
                    // already closing.
                    if (!handler.activity.isFinishing()) {
                        new StringBuilder().append(handler.activity.getClass().getSimpleName()).append("[")
                                .append(handler.activity.hashCode()).append("]");
                        Logger.logVerbose();
                        handler.activity.finish();
                    } else {
                        new StringBuilder().append(handler.activity.getClass().getSimpleName()).append("[")
                                .append(handler.activity.hashCode()).append("]");
                        Logger.logVerbose();
                    }
                }
            } else if (TextUtils.equals(reason, "recentapps")) {
                new StringBuilder().append(handler.activity.getClass().getSimpleName()).append("[")
                        .append(handler.activity.hashCode()).append("]");
                Logger.logVerbose();
                // RecentApps状态
                if ((handler.flags & 2) != 0) {
                    new StringBuilder().append(handler.activity.getClass().getSimpleName()).append("[")
                            .append(handler.activity.hashCode()).append("]");
                    Logger.logVerbose();
                    if (!handler.activity.isFinishing()) {
                        new StringBuilder().append(handler.activity.getClass().getSimpleName()).append("[")
                                .append(handler.activity.hashCode()).append("]");
                        Logger.logVerbose();
                        handler.activity.finish();
                    } else {
                        new StringBuilder().append(handler.activity.getClass().getSimpleName()).append("[")
                                .append(handler.activity.hashCode()).append("]");
                        Logger.logVerbose();
                    }
                }
            }
        }
        // Only the system action is relayed, and the copy carries the app's action, so a receiver
        // that gets the copy does not relay it again.
        if (TextUtils.equals(action, "android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
            // The same intent object is changed before sending, so the relayed copy keeps its
            // extras, including reason.
            intent.setAction("ks.cm.antivirus.common.CLOSE_SYSTEM_DIALOGS");
            new StringBuilder().append(handler.activity.getClass().getSimpleName()).append("[")
                    .append(handler.activity.hashCode()).append("]");
            Logger.logVerbose();
            handler.receiver.sendBroadcast(intent);
        }

    }

};
}

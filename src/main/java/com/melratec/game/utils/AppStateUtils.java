/*
 * Reports app state from Android system services: whether a launcher shortcut with a given id is
 * pinned, and whether the current process counts as foreground. It also holds a Runnable that asks
 * the launcher to pin a shortcut. The methods share no state, and each catches its own failures
 * instead of throwing.
 */
package com.melratec.game.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.text.TextUtils;

import com.melratec.game.main.app.ProcessUtils;

import java.lang.reflect.Field;
import java.util.List;

public final class AppStateUtils {
    /**
     * Returns true only when a pinned shortcut's id equals shortcutId. A null or empty id returns
     * false before the service is touched, and any exception from getting or casting the shortcut
     * service or listing its pins also yields false.
     */
    public static boolean isShortcutPinned(Context context, String shortcutId) {
        if (TextUtils.isEmpty(shortcutId)) {
            return false;
        }
        try {
            for (ShortcutInfo shortcutInfo : ((ShortcutManager) context.getSystemService("shortcut")).getPinnedShortcuts()) {
                if (shortcutId.equals(shortcutInfo.getId())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Finds this process's entry among the running app processes by pid and reads its hidden state
     * value, returning true when that value is 4 or less. If no entry matches, the field lookup
     * failed, or reading throws, the value stays 0 and the method returns true; a null
     * processState makes getInt throw, which is caught.
     */
    public static boolean isProcessForeground(Context aContext) {
        Field processState;
        int myPid = android.os.Process.myPid();
        Field field = null;
        // processState is hidden, so it is read through reflection
        try {
            field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            field.setAccessible(true);
            processState = field;
        } catch (NoSuchFieldException e) {
            processState = field;
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) aContext.getSystemService("activity")).getRunningAppProcesses();
        int i = 0;
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == myPid) {
                try {
                    i = processState.getInt(processInfo);
                    break;
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                break;
            }
        }
        new StringBuilder("pid=").append(myPid).append(", name=").append(ProcessUtils.getProcessName()).append(" processState=").append(i);
        return i <= 4;
    }

    /**
     * Runnable that passes the captured context and shortcut to
     * ShortcutManagerCompat.requestPinShortcut. An IllegalStateException from that call is reported
     * and not rethrown.
     */
    public static final class PinShortcutTask implements Runnable {
        final Context context;
        final android.support.v4.content.pm.ShortcutInfoCompat shortcut;

        public PinShortcutTask(Context context, android.support.v4.content.pm.ShortcutInfoCompat shortcut) {
            this.context = context;
            this.shortcut = shortcut;
        }

        @Override
        public final void run() {
            try {
                // Passing null as the IntentSender means no callback is delivered when the user
                // confirms the pin.
                android.support.v4.content.pm.ShortcutManagerCompat.requestPinShortcut(this.context, this.shortcut, null);
            } catch (IllegalStateException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }
}

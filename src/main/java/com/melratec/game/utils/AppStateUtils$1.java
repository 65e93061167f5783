package com.melratec.game.utils;

import android.content.Context;

/**
 * Runnable that passes the captured context and callback to b_2.a. An IllegalStateException from
 * that call is reported and not rethrown.
 */
public final class AppStateUtils$1 implements Runnable {
    final Context val$context;
    final android.support.v4.content.pm.ShortcutInfoCompat val$onResultCallBack;

    public AppStateUtils$1(Context context, android.support.v4.content.pm.ShortcutInfoCompat onResultCallBack) {
        this.val$context = context;
        this.val$onResultCallBack = onResultCallBack;
    }

    @Override
    public final void run() {
        try {
            android.support.v4.content.pm.ShortcutManagerCompat.requestPinShortcut(this.val$context, this.val$onResultCallBack, null);
        } catch (IllegalStateException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}

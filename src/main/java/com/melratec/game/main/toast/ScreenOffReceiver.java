/*
 * Screen-off handler for ToastManager. Under the toastsById lock it empties the map of persistent
 * toasts and unregisters itself. It then nulls the manager's field, so the next persistent toast
 * registers a new receiver.
 */
package com.melratec.game.main.toast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.c.debug.Logger;

final class ScreenOffReceiver extends BroadcastReceiver {

    final ToastManager toastManager;

    ScreenOffReceiver(ToastManager toastManager) {
        this.toastManager = toastManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (toastManager.toastsById) {
                Logger.logVerbose();
                // Only the map references are dropped here; nothing in this method cancels toasts
                // already on screen.
                toastManager.toastsById.clear();

                toastManager.context.unregisterReceiver(toastManager.screenOffReceiver);
                toastManager.screenOffReceiver = null;
        } // end synchronized
    }

}

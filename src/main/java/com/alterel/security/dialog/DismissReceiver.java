/*
 * On delivery, sets dismissReason to 3 on the held fragment and cancels it through cancelDialog.
 * The fragment field must be set before a broadcast arrives.
 */
package com.alterel.security.dialog;

import android.content.Context;
import android.content.Intent;

import com.c.debug.Logger;
import com.alterel.security.SecureReceiver;

class DismissReceiver extends SecureReceiver {
    CMSDialogFragment fragment;

    @Override
    public final void onReceiveTimed(Context context, Intent intent) {
        Logger.logVerbose();
        fragment.dismissReason = 3;
        fragment.cancelDialog();
    }
}

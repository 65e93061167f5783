/*
 * Builds the AlertDialog once, in the constructor, from string resources, and exposes it through
 * the public dialog field for the caller to show.
 */
package com.melratec.game.widget.recyclerpager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melratec.game.music.pianotiles.R;

/**
 * The confirmation shown before leaving a page with unsaved edits: confirming calls
 * listener.onConfirm(), cancelling only closes the dialog.
 */
public class RecyclerPagerHelper {
    public interface Listener {
        void onConfirm();
    }

    public Listener listener;
    public final AlertDialog dialog;

    public RecyclerPagerHelper(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.melratec_edit_leave_tip)
                .setPositiveButton(R.string.melratec_edit_leave_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // listener is read when the button is pressed, not when the dialog is
                        // built, so it can be set after construction; with none set, the dialog
                        // just closes.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.melratec_edit_leave_cancel, null)
                .create();
    }
}

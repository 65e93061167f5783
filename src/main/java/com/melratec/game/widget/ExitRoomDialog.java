/*
 * Builds a confirm-to-leave dialog for a room and keeps the builder in the public dialog field.
 * The cancel button, a cancel of the dialog itself and the quit button each send a different stats
 * report. Only quit also dismisses the emoji overlay for this activity and navigates back.
 */
package com.melratec.game.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.melratec.game.stats.ChatStatsReporter;
import com.melratec.game.main.event.RoomChooseReport;
import com.melratec.game.main.event.RoomWaitingBoxReport;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.room.widget.EmojiBurstManager;
import com.melratec.game.music.pianotiles.R;

import java.lang.ref.WeakReference;

import app.antivirus.common.ui.SimpleDialogBuilder;

public final class ExitRoomDialog {
    private WeakReference<Activity> activityRef;
    Activity activity;
    public SimpleDialogBuilder dialog = null;

    public ExitRoomDialog(Activity activity) {
        this.activity = activity;
        activityRef = new WeakReference<Activity>(activity);
        dismissDialog();
        dialog = new SimpleDialogBuilder(this.activityRef.get());
        dialog.setContent(R.string.game_room_getout);
        dialog.showContent();
        // 8 is the value of View.GONE.
        dialog.setTitleVisibility(8);
        dialog.setCancelButton(R.string.game_pop_cancel, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                //取消
                dismissDialog();
                RoomWaitingBoxReport roomWaitingBoxReport = new RoomWaitingBoxReport((byte) 3);
                roomWaitingBoxReport.report();
            }
        });
        // Reports code 6 through RoomChooseReport, separate from the waiting-box codes the two
        // buttons send.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                RoomChooseReport roomChooseReport = new RoomChooseReport((byte) 6);
                roomChooseReport.report();
            }
        });
        dialog.setLogOutButton(R.string.game_pop_quit, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                //退出
                EmojiBurstManager.getInstance().dismiss(ExitRoomDialog.this.activity);
                ChatStatsReporter.reportRoomQuit();
                dismissDialog();
                RoomWaitingBoxReport roomWaitingBoxReport = new RoomWaitingBoxReport((byte) 2);
                roomWaitingBoxReport.report();
                // Navigation runs last, after the overlay and the dialog are dismissed and both
                // quit reports are sent.
                Navigator.getInstance().goBack();
            }
        });
    }

    /**
     * Does nothing when the dialog is null or not showing, so either button can call it without
     * checking state first.
     */
    final void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}

/*
 * Shows the panel's dialog and reports code 1 to ShareBoxReport, but only while the panel's
 * activity still exists and is not finishing, so the dialog never opens on a closing window.
 */
package com.melratec.game.main.game.share.dialog;

import com.melratec.game.main.event.ShareBoxReport;

public final class ShowPanelRunnable implements Runnable {
    final SharePanel panel;

    public ShowPanelRunnable(SharePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        if (panel.activityRef.get() != null &&!panel.activityRef.get().isFinishing()) {
            if (panel.dialog != null) {
                panel.dialog.show();
                ShareBoxReport.showShareBox(1);
            }
        }
    }
}

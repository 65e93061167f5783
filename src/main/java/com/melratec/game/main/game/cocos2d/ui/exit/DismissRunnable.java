package com.melratec.game.main.game.cocos2d.ui.exit;

/**
 * Despite its name, this shows the owner's dialog. The weak reference lets the activity be
 * collected while the task waits.
 */
public final class DismissRunnable implements Runnable {
    final GameExitDialog owner;

    public DismissRunnable(GameExitDialog exitDialog) {
        this.owner = exitDialog;
    }

    @Override
    public final void run() {
        // Only shows the dialog while its activity is still alive.
        if (this.owner.activityRef.get() != null && !this.owner.activityRef.get().isFinishing() && this.owner.dialog != null)
            this.owner.dialog.show();
    }
}

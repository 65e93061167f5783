/*
 * Runnable that ToastManager posts to its main-thread handler, so that showImpl, which inflates
 * views, runs on the UI thread when a show call comes from another thread.
 */
package com.melratec.game.main.toast;

final class ShowToastTask implements Runnable {

    final ToastParams toastParams;
    final ToastManager toastManager;

    ShowToastTask(ToastManager toastManager, ToastParams toastParams) {
        this.toastManager = toastManager;
        this.toastParams = toastParams;
    }

    @Override
    public void run() {
        toastManager.showImpl(toastParams);
    }

}

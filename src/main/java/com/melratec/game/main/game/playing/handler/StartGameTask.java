package com.melratec.game.main.game.playing.handler;

import android.os.RemoteException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.game.bean.PlayGameInfoBean;

/**
 * Asks the game service to start the game described by a PlayGameInfoBean, re-registering the
 * client callback first. Nothing happens when remoteService is null, and remote failures are only
 * logged.
 */
public final class StartGameTask implements Runnable {
    final GameServiceConnector connector;
    final String gameId;
    final PlayGameInfoBean bean;
    public StartGameTask(GameServiceConnector gameServiceConnector, PlayGameInfoBean playGameInfoBean) {
        this.connector = gameServiceConnector;
        // gameId is always null, so the service gets only the bean to identify the game.
        this.gameId = null;
        this.bean = playGameInfoBean;
    }

    @Override
    public final void run() {
        if (this.connector.remoteService != null) {
            if (this.connector.remoteService != null) {
                try {
                    this.connector.remoteService.registerCallback(this.connector.callback);
                } catch (RemoteException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            try {
                this.connector.remoteService.startGame(this.gameId, this.bean);
            } catch (RemoteException e2) {
                ThrowableExtension.printStackTrace(e2);
            }
        }
    }
}

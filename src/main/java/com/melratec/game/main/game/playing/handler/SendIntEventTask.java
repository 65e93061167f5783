package com.melratec.game.main.game.playing.handler;

import android.os.RemoteException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Sends a named int event to the game service through the connector's remoteService,
 * re-registering the client callback first. Nothing is sent when remoteService is null. Each
 * remote call is tried separately, so a failed registration still lets the event go out.
 */
public final class SendIntEventTask implements Runnable {
    final GameServiceConnector connector;
    final String eventName;
    final int value;

    public SendIntEventTask(GameServiceConnector gameServiceConnector, String str, int i) {
        this.connector = gameServiceConnector;
        this.eventName = str;
        this.value = i;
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
                this.connector.remoteService.sendIntEvent(this.eventName, this.value);
            } catch (RemoteException e2) {
                ThrowableExtension.printStackTrace(e2);
            }
        }
    }
}

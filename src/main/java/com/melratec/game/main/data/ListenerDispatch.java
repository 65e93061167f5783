/*
 * Runnable that GameDataLoadCallback posts to each queued listener's Looper; run hands that
 * listener the card map and empty flag captured when it was posted.
 */
package com.melratec.game.main.data;

import java.util.Map;

final class ListenerDispatch implements Runnable {
    final GameDataLoader loader;
    final GameDataLoader.DataListener listener;
    final Map data;
    final boolean empty;

    ListenerDispatch(GameDataLoader loader, GameDataLoader.DataListener listener, Map data, boolean empty) {
        this.loader = loader;
        this.listener = listener;
        this.data = data;
        this.empty = empty;
    }

    @Override
    public final void run() {
        listener.onDataLoaded(data, empty);
    }
}

/*
 * Does nothing with whatever it receives; DownloadRoomController passes it to GameResourceManager
 * as the second callback. It keeps the controller but never reads it.
 */
package com.melratec.game.main.page.room.widget.item;

import io.reactivex.functions.Consumer;

final class EmptyConsumer implements Consumer {
    final DownloadRoomController controller;

    EmptyConsumer(DownloadRoomController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object o) {

    }
}

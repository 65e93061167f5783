package com.melratec.game.main.page.room.widget.item;

import d.a.d.d_2;

/**
 * Second consumer handed to GameResourceManager.download. It ignores its argument and does
 * nothing.
 */
final class EmptyConsumer implements d_2 {
    final DownloadRoomController controller;

    EmptyConsumer(DownloadRoomController controller) {
        this.controller = controller;
    }

    @Override
    public final void a(Object o) {

    }
}

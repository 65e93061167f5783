package com.melratec.game.main.page.room.widget;

/**
 * Only keeps the owning menu and adds no behaviour of its own.
 */
public final class ChatInputMenu$2 implements PagerMenu.OnPageChangeListener {
    final ChatInputMenu menu;

    public ChatInputMenu$2(ChatInputMenu menu) {
        this.menu = menu;
    }
}

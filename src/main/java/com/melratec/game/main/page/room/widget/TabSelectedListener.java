/*
 * Callback whose one method receives a ChatMessage on tab selection.
 */
package com.melratec.game.main.page.room.widget;

public interface TabSelectedListener {
    void onTabSelected(ChatMessage message);
}

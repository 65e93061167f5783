/*
 * Callback contract that maps a tab index to another int index.
 */
package com.melratec.game.main.page.room.widget;

public interface IntResolver {
    int resolveIndex(int tabIndex);
}

/*
 * An empty screen node subclass that adds no members of its own.
 */
package com.melratec.game.main.page.main;

import com.melratec.game.main.nav.ScreenNode;

public final class MainPage extends ScreenNode {
}

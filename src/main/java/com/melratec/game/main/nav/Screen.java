/*
 * Navigator keys pages by its class and sets its parent.
 */
package com.melratec.game.main.nav;

public interface Screen {
    Screen getParent();
    
    void setParent(Screen screen);
}

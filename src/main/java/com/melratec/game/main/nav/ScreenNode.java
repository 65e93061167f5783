/*
 * Base Screen that stores its parent link in a field, with no checks.
 */
package com.melratec.game.main.nav;

public class ScreenNode implements Screen {
    Screen parent;
    
    @Override
    public final Screen getParent() {
        return parent;
    }
    
    @Override
    public final void setParent(Screen parent) {
        this.parent = parent;
    }
}

package com.melratec.game.main.nav;

/**
 * Navigator calls onEnter on a page being shown and onLeave on one being left.
 */
public interface Navigable {
    boolean isActive();
    
    void onEnter(Screen home);
    
    void onLeave();
    
    void stop();
}

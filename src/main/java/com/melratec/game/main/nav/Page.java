package com.melratec.game.main.nav;

import d.a.m;

/**
 * Navigator maps every screen whose class is getPageClass() to this page.
 */
public interface Page extends Navigable, ActivityCallbacks {
    Class getPageClass();

    m<Object> enterAnimation();

    m<Object> exitAnimation();
    
    m<Object> popAnimation();
    
    boolean isReady();
    
    void onShown();

    void onResumed();

    void showMessage(boolean show, String title, String body);

    enum Result {INSTANCE}
}

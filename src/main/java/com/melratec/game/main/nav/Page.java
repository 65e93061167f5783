/*
 * Page bound by getPageClass to a Screen class; Navigator drives its lifecycle and subscribes to
 * its enter, exit and pop animations.
 */
package com.melratec.game.main.nav;

import io.reactivex.Observable;

public interface Page extends Navigable, ActivityCallbacks {
    Class getPageClass();

    Observable<Object> enterAnimation();

    Observable<Object> exitAnimation();
    
    Observable<Object> popAnimation();
    
    boolean isReady();
    
    void onShown();

    void onResumed();

    void showMessage(boolean show, String title, String body);

    enum Result {INSTANCE}
}

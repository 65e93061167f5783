package com.melratec.game.main.nav;

/**
 * Finishes a goBack: starts, then stops, the popped page, which clears animating.
 */
final class BackCallback implements d.a.d.d_2<Object> {
    final Navigator navigator;
    final Page page;
    
    BackCallback(Navigator navigatorarg, Page pagearg) {
        navigator = navigatorarg;
        page = pagearg;
    }
    
    @Override
    public final void a(Object d) {
        navigator.startPage(page);
        page.stop();
    }
}

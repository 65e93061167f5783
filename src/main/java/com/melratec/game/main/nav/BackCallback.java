package com.melratec.game.main.nav;

/**
 * Finishes a goBack: the popped page leaves, which clears animating, then stops.
 */
final class BackCallback implements io.reactivex.functions.Consumer<Object> {
    final Navigator navigator;
    final Page page;
    
    BackCallback(Navigator navigatorarg, Page pagearg) {
        navigator = navigatorarg;
        page = pagearg;
    }
    
    @Override
    public final void accept(Object d) {
        navigator.leavePage(page);
        page.stop();
    }
}

package com.melratec.game.main.nav;

/**
 * Finishes a goBack: starts, then stops, the popped page, which clears animating.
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
        navigator.startPage(page);
        page.stop();
    }
}

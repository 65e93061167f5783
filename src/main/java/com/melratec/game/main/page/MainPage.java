/*
 * A page with a null container and layout id 0, so inflateView adds and binds nothing.
 */
package com.melratec.game.main.page;

import com.melratec.game.main.nav.ScreenNode;

public final class MainPage extends BasePage {

    public MainPage() {
        super(null);
    }

    @Override
    public final int getLayoutId() {
        return 0;
    }

    public static class EmptyState extends ScreenNode {
    }
}

/*
 * Page controller for SettingPage; it keeps the page cast to its concrete type. getPageClass names
 * RootPageRoute, the route LogoutSuccessConsumer leaves alone on the navigation stack.
 */
package com.melratec.game.main.page.setting;

import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;

public final class SettingPagePresenter extends PageController {

    private final SettingPage page;

    public SettingPagePresenter(BasePage basePage) {
        super(basePage);
        // The cast fails for any page that is not a SettingPage.
        page = (SettingPage) basePage;
    }

    @Override
    public final Class getPageClass() {
        return RootPageRoute.class;
    }

    /**
     * Has no members of its own; its type alone identifies the settings root in the navigation
     * stack.
     */
    public static class RootPageRoute extends ScreenNode {
    }
}

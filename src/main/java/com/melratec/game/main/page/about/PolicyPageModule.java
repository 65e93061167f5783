/*
 * Controller for PolicyPage; the constructor casts its page, so any other page type throws
 * ClassCastException, and getPageClass reports the nested empty Config node.
 */
package com.melratec.game.main.page.about;

import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;

public final class PolicyPageModule extends PageController {

    private final PolicyPage policyPage;

    public PolicyPageModule(BasePage page) {
        super(page);
        policyPage = (PolicyPage) page;
    }

    @Override
    public Class getPageClass() {
        return Config.class;
    }

    public static class Config extends ScreenNode {
    }
}

/*
 * Controller for FriendPage; the constructor casts its page, so any other page type throws
 * ClassCastException, and getPageClass reports the nested empty Config node.
 */
package com.melratec.game.main.page.friend;

import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;

public final class FriendPageModule extends PageController {

    private FriendPage friendPage;

    public FriendPageModule(BasePage page) {
        super(page);
        friendPage = (FriendPage) page;
    }

    @Override
    public Class getPageClass() {
        return Config.class;
    }

    public static class Config extends ScreenNode {
    }
}

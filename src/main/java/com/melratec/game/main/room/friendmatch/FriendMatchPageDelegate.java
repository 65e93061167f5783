/*
 * Binds FriendMatchPage to a screen key: the constructor passes the page to PageController, and
 * getPageClass names FriendMatchEvent as the screen type.
 */
package com.melratec.game.main.room.friendmatch;

import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.PageController;

/**
 * Friend match page controller; FriendMatchEvent is its screen.
 */
public final class FriendMatchPageDelegate extends PageController {
    private final FriendMatchPage page;

    /**
     * Carries no data, so only its class tells this screen apart.
     */
    public static class FriendMatchEvent extends ScreenNode {
    }

    public FriendMatchPageDelegate(FriendMatchPage page) {
        super(page);
        this.page = page;
    }

    @Override
    public Class getPageClass() {
        return FriendMatchEvent.class;
    }
}

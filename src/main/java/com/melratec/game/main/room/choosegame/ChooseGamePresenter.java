/*
 * Pairs the game-choosing page with its parameter node: the constructor casts the page to
 * ChooseGamePage, and getPageClass returns the empty ChooseGameParams type.
 */
package com.melratec.game.main.room.choosegame;

import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;

/**
 * 选择游戏页
 */

public final class ChooseGamePresenter extends PageController {

    private final ChooseGamePage page19;

    public static class ChooseGameParams extends ScreenNode {

    }

    public ChooseGamePresenter(BasePage page) {
        super(page);
        page19 = (ChooseGamePage) page;
    }

    @Override
    public Class getPageClass() {
        return ChooseGameParams.class;
    }

}

/*
 * Row reporting view type 1 whose value is read back as a list of GameBean.
 */
package com.melratec.game.main.page.main.adapter.bean;

import java.util.ArrayList;

public final class GameListItem extends AdapterItem {

    @Override
    public int getType() {
        return 1;
    }

    public final ArrayList<GameBean> getGames() {
        return (ArrayList<GameBean>) super.getValue();
    }

}

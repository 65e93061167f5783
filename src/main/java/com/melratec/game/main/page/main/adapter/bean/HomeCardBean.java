package com.melratec.game.main.page.main.adapter.bean;

import android.support.annotation.Keep;

import java.util.List;

/**
 * One home-page card as the server sends it under /v1/games/home: how it is shown (show_type 1
 * title, 2 banner, 3 blank, 4 footer), its tab name and its games. Filled by Gson.
 */
@Keep
public class HomeCardBean {

    private int show_type;

    private String tabname;

    private List<GameBean> game_list;

    public int getShow_type() {
        return show_type;
    }

    public String getTabname() {
        return tabname;
    }

    public List<GameBean> getGame_list() {
        return game_list;
    }
}

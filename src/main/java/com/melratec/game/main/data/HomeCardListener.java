/*
 * Receives home cards once loaded, as a map keyed by string.
 */
package com.melratec.game.main.data;

import com.melratec.game.main.page.main.adapter.bean.HomeCardBean;

import java.util.Map;

public interface HomeCardListener {

    void onHomeCardsLoaded(Map<String, HomeCardBean> items);

}

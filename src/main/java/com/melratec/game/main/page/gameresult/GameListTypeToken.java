/*
 * Subclassing TypeToken keeps the List<GameBean> type argument at runtime, so getType lets Gson
 * turn a JSON games array into GameBean objects.
 */
package com.melratec.game.main.page.gameresult;

import com.google.gson.reflect.TypeToken;
import com.melratec.game.main.page.main.adapter.bean.GameBean;

import java.util.List;

final class GameListTypeToken extends TypeToken<List<GameBean>> {
    final OpponentInfoCallback callback;

    GameListTypeToken(OpponentInfoCallback callback) {
        super();
        this.callback = callback;
    }
}

/*
 * Bundles the parts of a running game (its activity, session info, result page, parsed result and
 * navigator) in one object whose fields callers assign directly.
 */
package com.melratec.game.main.game.cocos2d.session;

import android.app.Activity;

import com.melratec.game.main.game.bean.PlayGameInfoBean;
import com.melratec.game.main.game.playing.handler.GameResultParser;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.gameresult.GameResultPresenter;

import java.lang.ref.WeakReference;

/**
 * 游戏运行环境的组合
 */
public final class GameContext {
    public WeakReference<Activity> activityRef;

    public PlayGameInfoBean gameInfo;
    public GameResultPresenter gameResultPage;

    public GameResultParser.GameResult gameResult;
    public Navigator navigator;

    public GameContext(Activity activity) {
        // Held weakly so this context does not keep a finished activity in memory.
        activityRef = new WeakReference<>(activity);
    }
}

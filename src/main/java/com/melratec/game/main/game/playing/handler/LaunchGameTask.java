/*
 * Parses game-info JSON into a PlayGameInfoBean on the main thread and passes it to
 * GameLauncher.startGame with a null first argument.
 */
package com.melratec.game.main.game.playing.handler;

import android.text.TextUtils;

import com.c.debug.Logger;
import com.melratec.game.main.game.bean.PlayGameInfoBean;
import com.melratec.game.main.game.cocos2d.launcher.GameLauncher;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.net.ssl.JsonParser;

final class LaunchGameTask implements Runnable {
    final GameSession session;
    final String json;

    LaunchGameTask(GameSession gameSession, String str) {
        this.session = gameSession;
        this.json = str;
    }

    @Override
    public final void run() {
        try {
            // Empty input does nothing.
            if (!TextUtils.isEmpty(this.json)) {
                ApiResponse parseResponse = JsonParser.parseResponse(this.json, PlayGameInfoBean.class);
                PlayGameInfoBean playGameInfoBean = parseResponse != null ? (PlayGameInfoBean) parseResponse.data : null;
                // A reply that yields no bean is only logged, and nothing is launched.
                if (playGameInfoBean != null) {
                    GameLauncher.startGame(null, playGameInfoBean);
                } else {
                    Logger.logDebug();
                }
            }
        } catch (Exception e) {
            // Any Exception thrown while parsing or launching is caught and logged here, so it
            // does not escape to the main thread's looper.
            String tag = GameSession.TAG;
            e.getMessage();
            Logger.logInfo();
        }
    }
}

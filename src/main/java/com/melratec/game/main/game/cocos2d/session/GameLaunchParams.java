/*
 * Reads the game session from the launching Intent's JSON extra into a PlayGameInfoBean and also
 * publishes it to the shared GamePlayingState holder. It tells whether the session is a matched
 * game. It also supplies a JavaHandler callback that relays completion to a listener.
 */
package com.melratec.game.main.game.cocos2d.session;

import android.content.Intent;
import android.text.TextUtils;

import com.melratec.game.main.game.bean.PlayGameInfoBean;
import com.melratec.game.main.game.playing.server.GamePlayingState;
import com.melratec.game.main.game.resmanager.GameCachePaths;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.net.ssl.JsonParser;
import com.c.debug.Logger;
import com.melratec.game.jsbridge.JavaHandler;

public final class GameLaunchParams {

    public long startTime;

    public long endTime;

    public GameCachePaths resourceManager;

    /**
     * 解析携带数据
     */
    public PlayGameInfoBean gameInfo;

    private String dataJson;

    /**
     * 判断是否是匹配的 游戏
     *
     * @return bool
     */
    public final boolean isMatchGame() {
        // True only for gameType 2; with no parsed info it is false.
        return gameInfo != null && gameInfo.getGameType() == 2;
    }

    public GameLaunchParams(Intent intent) {
        if (intent != null) {
            dataJson = intent.getStringExtra("extra_data_bean_json");
            // A null Intent or an empty extra leaves gameInfo null and does not touch the shared
            // holder.
            if (!TextUtils.isEmpty(dataJson)) {
                ApiResponse response = JsonParser.parseResponse(dataJson, PlayGameInfoBean.class);

                // A failed parse yields null, which is then written to the shared holder too,
                // replacing any earlier value.
                gameInfo = response != null ? (PlayGameInfoBean) response.data : null;

                GamePlayingState.StateHolder.getInstance().gameInfo = gameInfo;
            }
        }
    }

    public interface LaunchFinishListener {
        void onFinished();
    }

    public static final class LaunchFinishCallback implements JavaHandler.Callback {
        final /* synthetic */ GameLaunchParams params;
        final /* synthetic */ GameLaunchParams.LaunchFinishListener listener;

        public LaunchFinishCallback(GameLaunchParams p1, GameLaunchParams.LaunchFinishListener p2) {
            this.params = p1;
            this.listener = p2;
        }

        @Override
        public final void execute() {
            Logger.isLoggable();

            // The listener may be null, in which case finishing passes silently.
            if (listener != null) {
                listener.onFinished();
            }
        }
    }
}

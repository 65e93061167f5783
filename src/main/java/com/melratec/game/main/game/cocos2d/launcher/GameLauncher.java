/*
 * Static entry points that start games. Native games get a PlayGameInfoBean handed to a
 * StartGameTask, which runs once GameServiceConnector is connected. Web games open a web-view
 * activity with the game's URL, title, id and orientation as intent extras. Both paths add the
 * game to HomeDataManager's history before launching, when a game is given.
 */
package com.melratec.game.main.game.cocos2d.launcher;

import android.content.Intent;

import com.c.debug.Logger;
import com.alterel.security.util.ActivityStarter;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.data.HomeDataManager;
import com.melratec.game.main.game.bean.PlayGameInfoBean;
import com.melratec.game.main.game.playing.handler.GameServiceConnector;
import com.melratec.game.main.game.playing.handler.StartGameTask;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.pelvito.sdk.h5platform.client.PelviToWebViewActivity;

/**
 * 启动小程序游戏，匹配游戏等
 */

public final class GameLauncher {

    public static void startGame(GameBean game, PlayGameInfoBean playBean) {
        Logger.logDebug();
        if (game != null) {
            HomeDataManager.getInstance().addHistory(game);
        }
        GameServiceConnector connector = GameServiceConnector.getInstance();
        // The task is queued on the connector rather than run directly, so the launch waits until
        // the game service is connected.
        connector.runWhenConnected(new StartGameTask(connector, playBean));
    }

    public static void startMatch(GameBean game, final UserInfo matchPlayer,
                                  String gameKey, final String roomId,
                                  final Object... args) {
        // game must be non-null because its title is read; matchPlayer may be null, in which case
        // no AI settings are applied and a null match player is stored.
        final PlayGameInfoBean playBean = new PlayGameInfoBean();
        playBean.setSelfPlayerInfo();
        playBean.setGameId(gameKey);
        playBean.setGameTitle(game.getTitle());
        playBean.setRoomId(roomId);
        if (game.isCocosSingleGame()) {
            playBean.setGameType(2);
        }

        if (matchPlayer != null && matchPlayer.isAiPlayer()) {
            playBean.setAI(true);
            playBean.setAiLv(matchPlayer.aiLevel);
        }
        playBean.setMatchPlayer(matchPlayer);

        // Optional args: args[0] is the source (Integer) and args[1] a timestamp (Long), read only
        // when exactly two are given. For example, (3, 1000L) sets source 3 and timestamp 1000,
        // and no args at all gives source 1.
        if (args.length > 0) {
            playBean.setSource((Integer) args[0]);
            if (args.length == 2) {
                playBean.setTimeStamp((Long) args[1]);
            }
        } else {
            playBean.setSource(1);
        }
        startGame(game, playBean);
    }

    public static void launchWebGame(final GameBean gameBean) {
        if (gameBean == null) {
            return;
        }
        HomeDataManager.getInstance().addHistory(gameBean);
        final String url = gameBean.getGame_data().getLocation();
        final String gameKey = String.valueOf(gameBean.getGameid());
        final int mOrientation = gameBean.getDirection();
        Intent i = new Intent(MelraTecApplication.getInstance(),
                PelviToWebViewActivity.class);
        i.putExtra("extra_url",
                url);
        i.putExtra("extra_title", gameBean.getTitle());
        i.putExtra("extra_app_id", gameKey);
        i.putExtra("extra_orientation", mOrientation);
        i.putExtra("extra_preroll", 0);
        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityStarter.startActivitySafely(MelraTecApplication.getInstance(), i);
    }
}

package com.melratec.game.main.game.cocos2d.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.Gson;
import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.game.cocos2d.ui.CocosGameActivity;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.music.pianotiles.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameLauncherTest {
    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
    }


    /** What MatchPresenter does when the socket pairs the player: the match game starts in the :game process. */
    public static CocosGameActivity launchMatch(String gameId) throws InterruptedException {
        GameTestHost.declareProcesses();
        GameBean game = new Gson().fromJson("{\"gameid\":" + gameId + ",\"title\":\"Piano Duel\",\"game_type\":1,"
                + "\"game_data\":{\"location\":\"http://127.0.0.1/games/" + gameId + ".zip\",\"ver\":1,\"sub_game_type\":1}}", GameBean.class);
        UserInfo opponent = new UserInfo();
        opponent.uuid = "opponent-uuid";
        opponent.nickname = "Rival";
        GameLauncher.startMatch(game, opponent, gameId, "room-7", 1);
        return Robolectric.buildActivity(CocosGameActivity.class,
                GameTestHost.awaitStarted(CocosGameActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        GameTestHost.endProcesses();
    }

    @Test
    public void matchLaunchReachesTheCocosHostWithTheGameInfo() throws Exception {
        CocosGameActivity activity = launchMatch("201");

        assertEquals("201", activity.session.gameInfo.getGameId());
        assertEquals("room-7", activity.session.gameInfo.getRoomId());
        assertEquals("Rival", activity.session.gameInfo.getMatchPlayer().getName());
        assertTrue(activity.session.gameInfo.getGamePath().endsWith("/game/cocos/201"));
        TextView opponentName = activity.findViewById(R.id.tv_player_name);
        assertEquals("Rival", opponentName.getText().toString());
        // a PK game (not a single game): the PK header shows both players
        assertFalse(activity.session.isMatchGame());
    }
}

package com.melratec.game.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.db.GameVsScoreDao;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.game.cocos2d.launcher.GameLauncherTest;
import com.melratec.game.main.game.cocos2d.ui.CocosGameEmptyActivity;
import com.melratec.game.main.game.playing.handler.GameResultParser;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.UserSession;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JavaHandlerTest {
    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
    }

    /** A PK game of 201 against "opponent-uuid" that the current user ("me-uuid") wins; returns the result page. */
    public static CocosGameEmptyActivity winAMatch() throws Exception {
        UserInfo me = new UserInfo();
        me.uuid = "me-uuid";
        me.nickname = "Me";
        UserSession.getInstance().setLoginData(1, me, "token-me");
        GameLauncherTest.launchMatch("201");

        // what the game's JS sends when the match ends: the winners by uid
        JavaHandler.onPKFinish("{\"result\":{\"resulttype\":\"not_draw\",\"winners\":[\"me-uuid\"]}}");
        Intent resultPage = GameTestHost.awaitStarted(CocosGameEmptyActivity.class);
        GameResultParser.GameResult result = resultPage.getParcelableExtra("extra_data_result");
        assertEquals("win", result.result);
        assertEquals(1, result.score);
        resultController = Robolectric.buildActivity(CocosGameEmptyActivity.class, resultPage).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return resultController.get();
    }

    private static ActivityController<CocosGameEmptyActivity> resultController;

    /** The result page goes away with the game process, and with it that process's navigator. */
    @After
    public void tearDown() {
        GameTestHost.endProcesses();
        closeResultPage();
    }

    public static void closeResultPage() {
        if (resultController != null) {
            resultController.pause().stop().destroy();
            resultController = null;
        }
    }

    @Test
    public void resultJsonReachesTheResultPageAsAWinAndCountsTheVsScore() throws Exception {
        CocosGameEmptyActivity page = winAMatch();

        assertEquals(page.getString(R.string.game_resultwin), ((TextView) page.findViewById(R.id.game_result)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.my_score)).getText().toString());
        GameTestHost.idleUntil("VS score stored", () -> GameVsScoreDao.getInstance().query2("opponent-uuid").loseScore == 1);
    }
}

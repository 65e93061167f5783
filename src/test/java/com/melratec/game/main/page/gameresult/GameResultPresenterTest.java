package com.melratec.game.main.page.gameresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melratec.game.MainActivity;
import com.melratec.game.jsbridge.JavaHandlerTest;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.game.cocos2d.ui.CocosGameEmptyActivity;
import com.melratec.game.music.pianotiles.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameResultPresenterTest {
    @BeforeClass
    public static void startServers() throws Exception {
        GameTestHost.startServers();
    }

    @After
    public void tearDown() {
        GameTestHost.endProcesses();
        JavaHandlerTest.closeResultPage();
    }

    @Test
    public void changeOpponentReturnsToTheAppsMatchPageAndEndsTheGameProcess() throws Exception {
        CocosGameEmptyActivity page = JavaHandlerTest.winAMatch();

        page.findViewById(R.id.change_opponent).performClick();

        Intent main = GameTestHost.awaitStarted(MainActivity.class);
        assertEquals("201", main.getStringExtra("match_page_info"));
        assertTrue(main.hasExtra("enter_match_page"));
        GameTestHost.idleUntil("game process ended", page::isFinishing);
    }
}

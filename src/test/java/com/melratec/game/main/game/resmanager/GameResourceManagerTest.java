package com.melratec.game.main.game.resmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.melratec.game.GameLoadingActivity;
import com.melratec.game.main.data.GameDataLoader;
import com.melratec.game.main.data.HomeDataManager;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.game.cocos2d.ui.CocosGameActivity;
import com.melratec.game.main.page.main.adapter.bean.AdapterItem;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.server.GameFiles;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameResourceManagerTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        GameTestHost.startServers();
    }

    @Before
    public void setUp() {
        GameTestHost.declareProcesses();
    }

    @After
    public void tearDown() {
        GameTestHost.endProcesses();
    }

    @Test
    public void loadingScreenDownloadsChecksAndUnzipsTheGameThenLaunchesIt() throws Exception {
        // the home cards from the backend hold game 201, a Cocos match game not yet on the device
        AtomicReference<Object> loaded = new AtomicReference<>();
        HomeDataManager.getInstance().loadHomeCards(new HomeDataManager.HomeCardsCallback() {
            @Override
            public void onItemsLoaded(List<AdapterItem> itemList, boolean isCache) {
                loaded.set(itemList);
            }
        }, true);
        GameTestHost.idleUntil("home cards", () -> loaded.get() != null);
        GameBean game = GameDataLoader.getInstance().findGameById(201);

        // the caller is the page's activity (MoreGamesPage, BannerHolder)
        GameLoadingActivity.start(game, Robolectric.buildActivity(Activity.class).setup().get());
        Robolectric.buildActivity(GameLoadingActivity.class, GameTestHost.awaitStarted(GameLoadingActivity.class)).setup();
        Intent launch = GameTestHost.awaitStarted(CocosGameActivity.class);

        File gameDir = GameResourceManager.getInstance().getCacheFile(game);
        assertTrue(new File(gameDir, "main.js").isFile());
        assertArrayEquals(GameFiles.zip(201), Files.readAllBytes(new File(game.getDownloadPath()).toPath()));
        GameResourceMeta meta = GameResourceManager.getInstance().metaMap.get("201");
        assertEquals(GameFiles.md5(GameFiles.zip(201)), meta.getMd5());
        assertTrue(GameResourceManager.getInstance().getMetaFile().length() > 0);
        assertTrue(launch.getStringExtra("extra_data_bean_json").contains("\"gameId\":\"201\""));
    }

    @Test
    public void zipWithAnotherMd5TakesTheErrorPath() throws Exception {
        GameBean game = new Gson().fromJson("{\"gameid\":301,\"title\":\"Broken\",\"game_type\":1,\"game_data\":"
                + "{\"location\":\"http://127.0.0.1/games/301.zip\",\"md5\":\"0123456789abcdef0123456789abcdef\",\"ver\":1}}", GameBean.class);
        File zip = new File(game.getDownloadPath());
        zip.getParentFile().mkdirs();
        Files.write(zip.toPath(), GameFiles.zip(301));

        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<File> done = new AtomicReference<>();
        GameResourceManager.getInstance().download(game, done::set, error::set);
        GameTestHost.idleUntil("download result", () -> error.get() != null || done.get() != null);

        assertEquals("Game file md5 error ", error.get().getMessage());
        assertFalse(GameResourceManager.getInstance().getCacheFile(game).exists());
        assertFalse(GameResourceManager.getInstance().metaMap.containsKey("301"));
    }
}

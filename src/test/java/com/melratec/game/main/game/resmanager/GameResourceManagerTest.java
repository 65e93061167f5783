package com.melratec.game.main.game.resmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.server.GameFiles;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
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

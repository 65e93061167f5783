/*
 * Checks how the game resource manager treats a zip already sitting at a game's download path: it
 * compares the zip's md5 with the one in the game's catalogue entry, then unpacks it. Each test
 * writes the zip bytes first and then calls download. It then waits on the main looper until one
 * of the two callbacks fires. A digest mismatch must end in an error with no cache file or
 * metadata left behind. An unpacking failure must fail a first install but leave an already
 * installed version in use.
 */
package com.melratec.game.main.game.resmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.server.GameFiles;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipException;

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
        // Runs once for the class; setUp and tearDown then bracket each test with declareProcesses
        // and endProcesses.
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
        // The catalogue md5 here is not the digest of the zip written below, so the check is
        // expected to fail.
        GameBean game = new Gson().fromJson("{\"gameid\":301,\"title\":\"Broken\",\"game_type\":1,\"game_data\":"
                + "{\"location\":\"http://127.0.0.1/games/301.zip\",\"md5\":\"0123456789abcdef0123456789abcdef\",\"ver\":1}}", GameBean.class);
        File zip = new File(game.getDownloadPath());
        zip.getParentFile().mkdirs();
        Files.write(zip.toPath(), GameFiles.zip(301));

        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<File> done = new AtomicReference<>();
        // Separate references for the two callbacks show which path was taken; the wait below ends
        // on either one.
        GameResourceManager.getInstance().download(game, done::set, error::set);
        GameTestHost.idleUntil("download result", () -> error.get() != null || done.get() != null);

        // The expected message is compared exactly, trailing space included.
        assertEquals("Game file md5 error ", error.get().getMessage());
        assertFalse(GameResourceManager.getInstance().getCacheFile(game).exists());
        // Metadata is keyed by the game id as a string, so nothing may be stored under "301" after
        // the failed check.
        assertFalse(GameResourceManager.getInstance().metaMap.containsKey("301"));
    }

    @Test
    public void zipThatCannotBeUnpackedFailsAFirstInstallAndLeavesAnUpdatedGamePlayable() throws Exception {
        // a zip with damaged data, whose md5 is the one the catalogue gives: the check passes, the unpacking fails
        byte[] broken = GameFiles.zip(305);
        // A zip local file header has a fixed size of 30 bytes, and bytes 26 and 28 hold the low
        // bytes of the entry's name and extra-field lengths. With a 7-byte name and no extra
        // field, this writes index 37, the first byte of the entry's data. Only the low bytes are
        // read, which holds while both lengths stay under 256.
        broken[30 + (broken[26] & 0xff) + (broken[28] & 0xff)] = (byte) 0xff; // the first entry's deflate block: no such type
        Object first = install(game(305, 1, GameFiles.md5(broken)), broken);
        assertTrue(String.valueOf(first), first instanceof ZipException);
        assertFalse(GameResourceManager.getInstance().isCached(game(305, 1, GameFiles.md5(broken))));

        // The id is the same, so the download path is the same and the intact zip overwrites the
        // broken one.
        byte[] installed = GameFiles.zip(305);
        File v1 = (File) install(game(305, 1, GameFiles.md5(installed)), installed);
        GameBean update = game(305, 2, GameFiles.md5(broken));
        assertTrue(GameResourceManager.getInstance().needsUpdate(update));

        // the update fails the same way: the game still starts, from the version 1 files, and asks for the update again
        assertEquals(v1, install(update, broken));
        // The folder handed to the success callback still holds the version 1 script.
        assertEquals("cc.game.run(305);\n", new String(Files.readAllBytes(new File(v1, "main.js").toPath()), StandardCharsets.UTF_8));
        assertEquals("1", GameResourceManager.getInstance().metaMap.get("305").getVersion());
        assertTrue(GameResourceManager.getInstance().needsUpdate(update));
    }

    /**
     * Builds a catalogue entry through Gson from JSON, so the bean is filled as it would be from a
     * server reply; the location depends only on the id.
     */
    private static GameBean game(int id, int version, String md5) {
        return new Gson().fromJson("{\"gameid\":" + id + ",\"title\":\"Game " + id + "\",\"game_type\":1,\"game_data\":"
                + "{\"location\":\"http://127.0.0.1/games/" + id + ".zip\",\"md5\":\"" + md5 + "\",\"ver\":" + version + "}}", GameBean.class);
    }

    /** The zip as the downloader leaves it, then the manager's check and unpacking: the game folder it hands on, or the error. */
    private static Object install(GameBean game, byte[] zip) throws Exception {
        File file = new File(game.getDownloadPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), zip);
        AtomicReference<Object> result = new AtomicReference<>();
        // Both callbacks feed one reference, so the result is a File on success or a Throwable on
        // failure, and callers tell them apart by type.
        GameResourceManager.getInstance().download(game, result::set, result::set);
        GameTestHost.idleUntil("download result", () -> result.get() != null);
        return result.get();
    }
}

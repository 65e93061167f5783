/*
 * Checks the crash path from end to end. An uncaught exception on a worker thread leaves a crash_
 * file, the crash handler starts CrashReportService, which sends a dump key to the stub crash
 * server, and the next launch uploads the file and removes it. A second test checks that a new
 * crash keeps the newest earlier crash file and drops the oldest. Both tests clear
 * MyCrashHandler's private static logDirResolved by reflection, so the log directory is looked up
 * again with storage mounted.
 */
package com.melratec.game.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.melratec.game.LauncherDriver;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.game.GameTestHost;
import com.melratec.stubserver.CrashServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = MelraTecApplication.class)
public class CrashHandlingTest {

    @Test
    public void uncaughtExceptionLeavesCrashFileThatNextStartUploads() throws Exception {
        CrashServer crashServer = CrashServer.shared();
        MelraTecApplication app = (MelraTecApplication) RuntimeEnvironment.getApplication();
        // A fresh process on a device with external storage: the log directory is resolved anew.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The flag is static, so without this reset the directory worked out under earlier storage
        // state would be reused.
        Field resolved = MyCrashHandler.class.getDeclaredField("logDirResolved");
        resolved.setAccessible(true);
        resolved.setBoolean(null, false);

        // The exception escapes run and goes to the default uncaught-exception handler. join waits
        // for the thread, including its handling, to end before the file is checked.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        crashing.start();
        crashing.join();

        // listCrashFiles gives null when no file matches, as the check after the upload expects,
        // so a non-null result means a crash_ file exists.
        assertNotNull(MyCrashHandler.getInstance().listCrashFiles("crash_"));

        // The crash handler asked the crash-report service to send the crash key.
        Intent ping = shadowOf(app).getNextStartedService();
        // Other started services are passed over until the first one aimed at CrashReportService.
        while (ping != null && !ping.getComponent().getClassName().equals(CrashReportService.class.getName())) {
            ping = shadowOf(app).getNextStartedService();
        }
        assertNotNull(ping);
        // The send runs in the background, so the loop polls dumpKeys up to 100 times at 100 ms
        // (about 10 s). The key's presence is asserted later, against the uploaded file.
        Robolectric.buildService(CrashReportService.class, ping).create().startCommand(0, 1);
        for (int i = 0; i < 100 && crashServer.dumpKeys.isEmpty(); i++) {
            Thread.sleep(100);
        }

        // Next start from the launcher: MainActivity runs the uploader thread.
        GameTestHost.startServers();
        LauncherDriver launched = new LauncherDriver();

        // Blocks for up to 10 s until the launch's upload reaches the stub.
        CrashServer.Upload upload = crashServer.uploads.poll(10, TimeUnit.SECONDS);
        assertNotNull(upload);
        assertEquals("dump", upload.type);
        String content = null;
        for (String file : upload.files.values()) {
            if (file.contains("boom in worker")) {
                content = file;
            }
        }
        assertNotNull(content);
        // "\ndumpkey=" is 9 characters, so the key starts right after it; trim drops a trailing
        // newline. For example, "…\ndumpkey=abc\n" gives "abc".
        String key = content.substring(content.indexOf("\ndumpkey=") + 9).trim();
        assertTrue(crashServer.dumpKeys.contains(key));
        // Once uploaded, the crash files are gone.
        assertNull(MyCrashHandler.getInstance().listCrashFiles("crash_"));
        launched.finish();
    }

    @Test
    public void aNewCrashKeepsTheNewestEarlierCrashFilesAndDropsTheOldest() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field resolved = MyCrashHandler.class.getDeclaredField("logDirResolved");
        resolved.setAccessible(true);
        resolved.setBoolean(null, false);
        // four crashes recorded earlier, none uploaded yet
        for (int i = 1; i <= 4; i++) {
            // The names differ only in their last digit, 000001 to 000004, so name order matches
            // age.
            assertTrue(new File(MyCrashHandler.getLogDir() + "crash_1_20200101_00000" + i + ".txt").createNewFile());
        }

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom again");
        });
        crashing.start();
        crashing.join();

        // Only the two ends are checked: the newest earlier file survives and the oldest is
        // removed.
        assertTrue(new File(MyCrashHandler.getLogDir() + "crash_1_20200101_000004.txt").exists());
        assertFalse(new File(MyCrashHandler.getLogDir() + "crash_1_20200101_000001.txt").exists());
    }
}

package com.melratec.game.main.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.melratec.game.main.app.ProcessUtils;
import com.melratec.game.main.game.playing.handler.GameServiceConnector;
import com.melratec.game.main.game.playing.server.GamePlayingService;
import com.melratec.game.server.BackendServer;
import com.melratec.stubserver.GameSocketServer;

import java.io.IOException;
import java.time.Duration;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host's part for the game tests: this JVM also hosts
 * the app's :game process and FileDownloader's process, and their bound services get their in-process binders.
 */
public final class GameTestHost {
    private static GameSocketServer socketServer;

    private GameTestHost() {
    }

    /**
     * The stand-in backend (which also hosts the game files) and game server, and the settings that point the app
     * at them; call from @BeforeClass, before the app's start reads GameAPI.
     */
    public static synchronized void startServers() throws IOException {
        BackendServer.shared();
        if (socketServer == null) {
            socketServer = new GameSocketServer();
            socketServer.start();
            System.setProperty("GameAPI.wsUrl", socketServer.wsUrl());
        }
    }

    public static void declareProcesses() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessUtils.detectProcess(app.getPackageName() + ":game");
        bind(app, GamePlayingService.class);
        bind(app, FileDownloadService.SeparateProcessService.class);
        // the download service (its own process on a device) took over the message flow that it shares with the
        // app in this JVM; the app's side has it, as in the app's process
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        endProcesses();
    }

    /** The game process of a test ends with it: the main process's connection learns that the binder died. */
    public static void endProcesses() {
        GameServiceConnector.getInstance().binderDied();
    }

    private static void bind(Application app, Class<? extends Service> service) {
        Intent intent = new Intent(app, service);
        IBinder binder = Robolectric.buildService(service, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service), binder);
    }

    /**
     * Runs the main looper, its clock going on as a device's does (the download library's callbacks and the app's
     * delayed steps are timed messages), while background work goes on, until done holds (at most 10 s).
     */
    public static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out waiting for " + what, i < 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Waits for the app to start the activity and returns the intent it was started with. */
    public static Intent awaitStarted(Class<? extends Activity> activity) throws InterruptedException {
        return awaitStarted(activity.getSimpleName() + " started", intent -> intent.getComponent() != null
                && intent.getComponent().getClassName().equals(activity.getName()));
    }

    public static Intent awaitStarted(String what, Predicate<Intent> match) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        idleUntil(what, () -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (match.test(next)) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}

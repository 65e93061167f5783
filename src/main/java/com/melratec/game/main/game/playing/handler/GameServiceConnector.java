/*
 * Manages the main process's binding to GamePlayingService. It binds, takes the IClientToGame
 * interface, registers a GameToClientHandler callback on it and links to the binder's death.
 * isConnected needs both a non-null remoteService and the connected flag. connected is set on
 * connection and cleared on disconnect or binder death, while remoteService keeps its last value.
 * runWhenConnected holds work until a connection exists; notifyRemoteStart uses it to re-register
 * the callback and call isReady. SendIntEventTask and StartGameTask read remoteService and
 * callback directly.
 */
package com.melratec.game.main.game.playing.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.app.ProcessUtils;
import com.melratec.game.main.game.playing.ipc.IClientToGame;
import com.melratec.game.main.game.playing.ipc.IGameToClient;
import com.melratec.game.main.game.playing.server.GamePlayingService;

public class GameServiceConnector implements IBinder.DeathRecipient {
    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile GameServiceConnector instance;
    public ServiceConnection connection;
    /**
     * Set in onServiceConnected; cleared by onServiceDisconnected and binderDied.
     */
    public boolean connected = false;
    IGameToClient callback;
    IClientToGame remoteService;

    /**
     * Construction outside the main process throws, so getInstance may be called only there.
     */
    private GameServiceConnector() {
        if (ProcessUtils.isMainProcess()) {
            this.callback = new GameToClientHandler();
            return;
        }
        throw new RuntimeException("Must run on main process....");
    }

    public static GameServiceConnector getInstance() {
        if (instance == null) {
            synchronized (GameServiceConnector.class) {
                if (instance == null) {
                    instance = new GameServiceConnector();
                }
            }
        }
        return instance;
    }

    public final void bindService2() {
        if (!isConnected()) {
            Logger.logVerbose();
            Context applicationContext = MelraTecApplication.getInstance().getApplicationContext();
            Intent intent = new Intent(applicationContext, GamePlayingService.class);
            // An earlier connection is unbound before a new one replaces it; if unbinding throws,
            // for example because it is no longer bound, the error is only logged.
            if (this.connection != null) {
                try {
                    applicationContext.unbindService(this.connection);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            this.connection = new ServiceConnection() {
                @Override
                public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    new StringBuilder("onServiceConnected ").append(Thread.currentThread().getName());
                    Logger.logInfo();
                    // asInterface yields null for a null binder; then no callback is registered
                    // and connected stays false.
                    GameServiceConnector.this.remoteService = IClientToGame.Stub.asInterface(iBinder);
                    if (GameServiceConnector.this.remoteService != null) {
                        try {
                            GameServiceConnector.this.remoteService.registerCallback(GameServiceConnector.this.callback);
                        } catch (RemoteException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    if (GameServiceConnector.this.remoteService != null) {
                        GameServiceConnector.this.connected = true;
                    }
                    try {
                        // Registers the singleton as death recipient, so binderDied clears
                        // connected if the service's process dies.
                        iBinder.linkToDeath(GameServiceConnector.getInstance(), 0);
                    } catch (RemoteException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                @Override
                public final void onServiceDisconnected(ComponentName componentName) {
                    Logger.logInfo();
                    GameServiceConnector.this.connected = false;
                }
            };
            try {
                // BIND_AUTO_CREATE creates the service if it is not running; a bind that throws is
                // only logged and leaves connected false.
                MelraTecApplication.getInstance().getApplicationContext().bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public final boolean isConnected() {
        boolean z = this.remoteService != null && this.connected;
        Logger.logDebug();
        return z;
    }

    // Runs at once when connected; otherwise binds and waits on a background thread until connected.
    public final void runWhenConnected(final Runnable runnable) {
        // Each call made while disconnected rebinds through bindService2 and starts its own
        // polling thread. That thread checks every 100 ms, keeps polling after an interrupt, and
        // never stops until a connection appears. The task then runs on the polling thread, not
        // the caller's.
        if (!isConnected()) {
            bindService2();
            new Thread("Remote_Shoot_Thread") {
                @Override
                public final void run() {
                    while (!GameServiceConnector.this.isConnected()) {
                        try {
                            sleep(100);
                            Logger.logInfo();
                        } catch (InterruptedException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    runnable.run();
                }
            }.start();
            return;
        }
        // Already connected: the task runs at once on the caller's thread.
        runnable.run();
    }

    public final void notifyRemoteStart() {
        runWhenConnected(new Runnable() {
            @Override
            public final void run() {
                // Each remote call has its own try, so a failed registerCallback still lets
                // isReady go out.
                if (GameServiceConnector.this.remoteService != null) {
                    try {
                        GameServiceConnector.this.remoteService.registerCallback(GameServiceConnector.this.callback);
                    } catch (RemoteException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    try {
                        GameServiceConnector.this.remoteService.isReady();
                    } catch (RemoteException e2) {
                        ThrowableExtension.printStackTrace(e2);
                    }
                }
            }
        });
    }

    /**
     * Only clears connected; remoteService keeps the dead proxy until the next onServiceConnected,
     * while isConnected reports false.
     */
    public void binderDied() {
        Logger.logInfo();
        this.connected = false;
    }
}

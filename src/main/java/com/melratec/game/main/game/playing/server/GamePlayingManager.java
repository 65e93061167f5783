/*
 * Runs in the game process as the binder the client process talks to, and it is a singleton whose
 * constructor refuses any other process. The client registers an IGameToClient callback and
 * launches games by passing a PlayGameInfoBean, which is turned into JSON for CocosGameActivity.
 * String events go to the JS bridge. Int events fan out to local GamePlayingListeners from a
 * snapshot of the listener list. isReady and getGameState both end in
 * Cocos2dxHelper.terminateProcess when reached.
 */
package com.melratec.game.main.game.playing.server;

import android.os.RemoteException;

import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.melratec.game.jsbridge.JavaHandler;
import com.melratec.game.jsbridge.JsBridgeCaller;
import com.melratec.game.main.app.ProcessUtils;
import com.melratec.game.main.game.bean.PlayGameInfoBean;
import com.melratec.game.main.game.cocos2d.ui.CocosGameActivity;
import com.melratec.game.main.game.cocos2d.ui.CocosGameEmptyActivity;
import com.melratec.game.main.game.playing.ipc.IClientToGame;
import com.melratec.game.main.game.playing.ipc.IGameToClient;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GamePlayingManager extends IClientToGame.Stub {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile GamePlayingManager instance;
    /**
     * Guarded by this object's monitor in addListener, removeListener and the snapshot in
     * sendIntEvent.
     */
    private List<GamePlayingListener> listeners = new ArrayList<>();
    /**
     * Null until the client calls registerCallback; a later registration replaces the earlier one.
     */
    private IGameToClient gameState;

    private GamePlayingManager() {
        // The first getInstance call must therefore happen in the game process, for example when
        // GamePlayingService is bound there.
        if (!ProcessUtils.isGameProcess()) {
            throw new RuntimeException("Must run on game process....");
        }
    }

    public synchronized final void addListener(GamePlayingListener listener) {
        // Duplicates, judged by the listener's equals, are ignored, so each listener is notified
        // once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized final void removeListener(GamePlayingListener listener) {
        listeners.remove(listener);
    }

    public static GamePlayingManager getInstance() {
        if (instance == null) {
            synchronized (GamePlayingManager.class) {
                if (instance == null) {
                    instance = new GamePlayingManager();
                }
            }
        }
        return instance;
    }

    @Override
    public final void registerCallback(IGameToClient gameToClient) throws RemoteException {
        new StringBuilder("initGame ").append(gameToClient);
        Logger.logDebug();
        gameState = gameToClient;
    }

    @Override
    public final boolean startGame(String gameId, PlayGameInfoBean gameInfoBean) throws RemoteException {
        new StringBuilder("startGame from server ").append(gameInfoBean.getGameTitle());
        Logger.logDebug();
        // The bean crosses into the activity as a JSON string rather than as an object.
        String json = new Gson().toJson(gameInfoBean);
        CocosGameActivity.start(json);
        // Returns true whenever CocosGameActivity.start returns without throwing.
        return true;
    }

    @Override
    public final boolean isReady() throws RemoteException {
        Logger.isLoggable();
        if (CocosGameEmptyActivity.instance != null) {
            if (!CocosGameEmptyActivity.instance.isFinishing()) {
                CocosGameEmptyActivity.instance.isFinishing();
            }
        }
        // Every call reaches terminateProcess, and false is returned only if that call comes back.
        Cocos2dxHelper.terminateProcess();
        return false;
    }

    @Override
    public final void sendStringEvent(String event, String data) throws RemoteException {
        JsBridgeCaller.Holder.getInstance().callJs(event, data, new JavaHandler.Callback() {
            @Override
            public final void execute() {
                Logger.isLoggable();
            }
        });
    }

    @Override
    public final void sendIntEvent(String event, int value) throws RemoteException {
        Logger.isLoggable();
        List<GamePlayingListener> snapshot;
        // The list is copied under the lock so listeners can add or remove themselves during
        // dispatch, and callbacks run without holding the monitor.
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (GamePlayingListener listener : snapshot) {
            // Null entries are skipped rather than failing the whole dispatch.
            if (listener != null) {
                listener.onGameEvent(event, value);
            }
        }
    }

    public final IGameToClient getGameState() {
        // With no client registered, isReady runs and ends in terminateProcess; otherwise the
        // stored callback is returned unchanged.
        if (gameState == null) {
            try {
                isReady();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return gameState;
    }

    /**
     * Called on the thread that runs sendIntEvent, which for remote calls is a binder thread.
     */
    public interface GamePlayingListener {
        void onGameEvent(String event, int value);
    }
}

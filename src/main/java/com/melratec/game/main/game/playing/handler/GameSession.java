/*
 * Singleton that turns the game process's requests into screen changes in the main app.
 * notifyGameKill, promptToHome, changeOpponent, notifyOpponentBackRoom and notifyStartGame each
 * post a task that either opens a MainActivity page in a new task or launches a game. The tasks
 * that open a page then re-register with the game service through GameServiceConnector.
 */
package com.melratec.game.main.game.playing.handler;

import android.os.Handler;
import android.os.Looper;

import com.c.debug.Logger;
import com.melratec.game.utils.UserSession;

public class GameSession {
    public static final String TAG = "a";

    private static final class InstanceHolder {
        private static GameSession INSTANCE = new GameSession();
    }

    private GameSession() {
    }

    public static GameSession getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void notifyLeave() {
        Logger.isLoggable();
    }

    public static void notifyEnter() {
        Logger.isLoggable();
    }

    public static void notifyResume() {
        Logger.isLoggable();
    }

    public static void reset() {
    }

    // The game process's requests arrive on binder threads; each is carried out on the main thread.
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posting means the task runs later on the main thread, after this call has returned.
     */
    public final void notifyGameKill() {
        handler.post(new ReturnToMainTask(this));
    }

    public final void promptToHome() {
        handler.post(new ReturnToPromoteTask(this));
    }

    public final void changeOpponent(String gameId) {
        handler.post(new ShowMatchPageTask(this, gameId));
    }

    public final void notifyOpponentBackRoom(String chatInfo) {
        handler.post(new ShowChatPageTask(this, chatInfo));
    }

    public final void notifyStartGame(String gameInfoJson) {
        handler.post(new LaunchGameTask(this, gameInfoJson));
    }

    public static String getEmptyTitle() {
        return "";
    }

    /**
     * Takes the id from the user session, the same source GameResultParser uses in the main
     * process.
     */
    public static String getUserId() {
        return UserSession.getInstance().getUuid();
    }
}

package com.melratec.game.main.game.playing.handler;

import com.c.debug.Logger;
import com.melratec.game.utils.UserSession;

/**
 * Lazily created singleton built through a holder class. The notify hooks only query the logger,
 * and reset does nothing.
 */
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

    public static String getEmptyTitle() {
        return "";
    }

    /**
     * Returns the uuid of the current UserSession.
     */
    public static String getUserId() {
        return UserSession.getInstance().getUuid();
    }
}

/*
 * Process-wide mutable holder for the current game's info and its loading, active and finished
 * flags, created eagerly when StateHolder loads; the fields are public and unsynchronized.
 */
package com.melratec.game.main.game.playing.server;

import com.melratec.game.main.game.bean.PlayGameInfoBean;

public final class GamePlayingState {
    public PlayGameInfoBean gameInfo;
    public boolean loading = false;
    public boolean active = true;
    public boolean finished = false;

    private GamePlayingState() {}

    public static final class StateHolder {
        private static GamePlayingState instance = new GamePlayingState();

        public static GamePlayingState getInstance() {
            return instance;
        }
    }
}

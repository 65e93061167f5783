/*
 * Lazy-holder singleton: the JVM creates INSTANCE once, when GameSingletonHolder is first touched.
 */
package com.melratec.game.main.game.playing.handler;

/**
 * 单例 --controller
 */
public final class GameSingleton {
    static final class GameSingletonHolder {
        static GameSingleton INSTANCE = new GameSingleton();
    }

    private GameSingleton() {
    }
}

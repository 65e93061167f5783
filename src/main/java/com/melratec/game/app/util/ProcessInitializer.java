package com.melratec.game.app.util;

/**
 * Per-process start-up hook that ProcessContext runs once its context and display metrics are set.
 * This build has no further per-process work to register here.
 */
public final class ProcessInitializer {

    public static void initialize() {
    }
}

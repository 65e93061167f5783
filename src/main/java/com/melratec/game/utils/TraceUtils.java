package com.melratec.game.utils;

import com.c.debug.Logger;

/**
 * Marks a trace point in the log (broadcasts that wake the stats uploader).
 */
public final class TraceUtils {

    public static void trace() {
        Logger.logVerbose();
    }
}

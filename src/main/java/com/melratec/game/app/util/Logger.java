/*
 * Forwards error, info and debug messages to Android Log under a prefixed tag, but only when level
 * is at or below that priority; otherwise each method returns 0.
 */
package com.melratec.game.app.util;

import android.util.Log;

public final class Logger {

	public static boolean enabled = false;
	
	// above every Log level, so nothing is written
	private static int level = 65535;
	private static long lastTime = -1;
	
	public static int error(String tag, String msg) {
		return (level <= Log.ERROR ? Log.e("CMKeyboard: " + tag, msg) : 0);
	}
	
	public static int info(String tag, String msg) {
		return (level <= Log.INFO ? Log.i("CMKeyboard: " + tag, msg!=null?msg:"") : 0);
	}
	
	public static int debug(String tag, String msg) {
		return (level <= Log.DEBUG ? Log.d("CMKeyboard: " + tag, msg!=null?msg:"") : 0);
	}
}

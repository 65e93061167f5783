/*
 * Keeps process-wide screen size, density and context in static fields, and resolves
 * subdirectories of the app cache. The size fields hold 480 by 800 and density 1.0 until
 * updateDisplayMetrics first runs, and after that they keep each call's reading until the next
 * call.
 */
package com.melratec.game.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

public final class AppEnvironment {

	private static int screenWidth  = 480;
	private static int screenHeight = 800;
	private static float screenDensity = 1.0F;
	
	private static Context appContext = null;
	
	private static String extraInfo = "";
	
	private static int cachedValue = Integer.MIN_VALUE;
	
	public static void setAppContext(Context actx) {
		appContext = actx;
	}
	
	/**
	 * Sizes are stored in portrait order: in landscape, a 1920x1080 reading is swapped to width
	 * 1080 and height 1920.
	 */
	public static void updateDisplayMetrics(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		if (ctx.getResources() != null && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = metrics.heightPixels;
			screenHeight = metrics.widthPixels;
		} else {
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}
		screenDensity = metrics.density;
	}
	
	/**
	 * Without a context, falls back to the system download cache directory.
	 */
	private static File getBaseDir(Context ctx) {
		if (ctx != null) {
			return ctx.getCacheDir();
		} else {
			return Environment.getDownloadCacheDirectory();
		}
	}
	
	/**
	 * An exception while checking or creating the directory is printed and the path is still
	 * returned, so the directory may not exist.
	 */
	public static File getNetCacheDir(Context ctx) {
		File file = new File(getBaseDir(ctx), "net_cache");
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return file;
	}
	
	public static File getDownloadDir(Context ctx) {
		File file = new File(getBaseDir(ctx), "download");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
}

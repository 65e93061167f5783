package com.melratec.game.utils;

import android.text.TextUtils;

import app.core.Flags;
import com.c.debug.Logger;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.toast.ToastManager;
import com.melratec.game.music.pianotiles.R;

public final class DeviceUtils {
	
	/**
	 * Both literals are constants, so this always returns false.
	 */
	public static boolean isMainApp() {
		
		boolean result = false;
		
		// Compares this build's application id with the main app's id.
		if ("com.melratec.game.music.pianotiles".equals("com.melratec.game")) {
			result = true;
		}
		
		return result;
	}
	
	public static boolean isNotMainApp() {		
		return !isMainApp();
	}
	
	public static String getGameId() {
		
		String gameId = MelraTecApplication.getInstance().getString(R.string.game_id);
		// An empty game_id resource yields "-1".
		if (TextUtils.isEmpty(gameId)) {
			return "-1";
		}
		
		return gameId;
	}	

	/**
	 * Large and extra-large screens count as tablets (AboutPage picks its layout by this).
	 */
	public static boolean isTablet() {
		return (MelraTecApplication.getInstance().getResources().getConfiguration().screenLayout
				& android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * This is the store build, not a partner-channel build (whose drawer shows only the channel
	 * panel and offers feedback in place of login).
	 */
	public static boolean isChannelVersion() {
		return false;
	}

	/**
	 * The home-key hint toast after the arcade shortcut is pinned is on in this build.
	 */
	public static boolean isHintDisabled() {
		return false;
	}

	public static void logDebug(String msg) {
		
		boolean isDebug = Logger.isLoggable();
	    // Toasts only when logging is enabled and prefetchEnabled is set.
	    if (isDebug && Flags.prefetchEnabled) {			
			ToastManager.show(msg);
		}
	}
	
	public static boolean isMainPackage() {
		return isMainApp();
	}

	/**
	 * Only the main app starts on the login page; this build starts on the promote page.
	 */
	public static boolean isLoginRequired() {
		return isMainApp();
	}

	/**
	 * The promote builds create the arcade shortcut.
	 */
	public static boolean isShortcutSupported() {
		return isNotMainApp();
	}

	/**
	 * Pet fight is another game build; this build is not it.
	 */
	public static boolean isPetFight() {
		return "com.melratec.game.music.pianotiles".equals("com.melratec.game.petfight");
	}

	/**
	 * The game-centre "package box" mode of the promote builds (back button and fixed title on the
	 * game centre, the arcade shortcut); the main app shows the plain game centre.
	 */
	public static boolean isPetFightMode() {
		return isNotMainApp();
	}

	public static boolean hidesPlayerName() {
		return isPetFight();
	}

	/**
	 * Only the main app has no promote page to return to.
	 */
	public static boolean isPromoteCompleted() {
		return isMainApp();
	}

	public static boolean isPromotionDisabled() {
		return isMainApp();
	}

	public static boolean isReleaseBuild() {
		return !Flags.debugMode;
	}

	public static String getPackageName() {
		return getGameId();
	}
}

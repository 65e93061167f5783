/*
 * Stores the version code that VersionCheckThread compares against on its next run.
 */
package com.melratec.game.utils;

import com.melratec.game.main.sp.GlobalPref;

public final class VersionStore {
	
	static void saveVersionCode(int vcode) {
		GlobalPref.getInstance(0).putInt("current_version_code", vcode);
	}
}

/*
 * Compares the installed version code with the one stored on an earlier run. The first run only
 * stores it. A change stores the new code, keeps the old one as pre_version_code, sets the flag
 * that forces ActiveReporter to report, and starts the report action.
 */
package com.melratec.game.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.c.debug.Logger;
import com.melratec.game.main.service.UITaskService;
import com.melratec.game.main.sp.GlobalPref;

public final class VersionCheckThread extends Thread {
	
	final Context context;
	
	public VersionCheckThread(String threadName, Context context) {
		super(threadName);
		this.context = context;
	}

	@Override
	public final void run() {
		
		final Context current = context;
		
		int vcODP = GlobalPref.getInstance(0).getInt("current_version_code", -1);
		int vc = -1;
		try {
			vc = PackageInfoLoader.getInstance().getPackageInfo3(current.getPackageName()).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			// If the own package can't be found, nothing is stored or reported.
			return;
		}
		
		if (vcODP == -1) {
			VersionStore.saveVersionCode(vc);
			return;
		}
		if (vcODP != vc) {
			
			Logger.logError();
			
			VersionStore.saveVersionCode(vc);
			
			GlobalPref.getInstance(0).putInt("pre_version_code", vcODP);
			
			GlobalPref.getInstance(0).putBoolean("force_report_active_version_upgrade", true);
			
			UITaskService.startWithAction("com.melratec.uitask.reportfcm");			
		}
	}
}

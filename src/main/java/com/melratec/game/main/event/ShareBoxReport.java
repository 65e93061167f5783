/*
 * Records share box events; callers must use showShareBox because the constructor is private. For
 * action 2 or 3 it checks whether the Facebook or WhatsApp package is installed and reports 1 or 0
 * as is_installed. Any other action reports 0 without a check. Records go to
 * "melratec_pt2_newrecord_share_box".
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;
import com.alterel.security.util.PackageUtils;
import com.melratec.game.main.app.MelraTecApplication;

//分享页面打点
//2:facebook分享
//3:whatsapp分享
//is_installed 为对应应用是否已安装
public final class ShareBoxReport extends BaseReport {

	private String shareBoxKey = "melratec_pt2_newrecord_share_box";
	
	public int action ; 
	public byte installed;
	
	private ShareBoxReport (int paction,byte pinstalled) {
		this.action = paction;
		this.installed = pinstalled;
	}
	
	public final String getTableName() {
		return shareBoxKey;
	}
	
	public final String toString() {
		return "action="+action+"&uptime="+(System.currentTimeMillis()/1000)+"&is_installed="+installed;
	}
	
	public static void showShareBox(int action) {
		int installed = 0;
		if (action == 2) {
			installed = isAppInstalled("com.facebook.katana");
		} else if (action == 3) {
			installed = isAppInstalled("com.whatsapp");
		}
		new ShareBoxReport(action,(byte)installed).report();
	}
	
	/**
	 * Returns 1 when PackageUtils finds the package through the application instance, otherwise 0,
	 * so the byte cast in showShareBox keeps the value intact.
	 */
	private static int isAppInstalled(String pkg) {
		int installed = 0;
		if (PackageUtils.isPackageInstalled(MelraTecApplication.getInstance(), pkg)) {
			installed = 1;
		}
		return installed;
	}
	
}

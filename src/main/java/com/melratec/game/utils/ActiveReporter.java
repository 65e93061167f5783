/*
 * Decides whether to send a service report tagged with byte 2. The report is skipped when the last
 * one went out earlier the same calendar day and less than four hours ago, unless
 * VersionCheckThread has set the upgrade flag that forces it.
 */
package com.melratec.game.utils;

import com.melratec.game.main.event.ActiveServiceReport;
import com.melratec.game.main.sp.GlobalPref;

import java.util.Date;

public final class ActiveReporter {
	
	public static boolean reportActiveIfNeeded() {
		
		boolean reportActive = true;
		
		long reportTime = GlobalPref.getInstance(0).getLong("ac_report_time");
		long currentTime = System.currentTimeMillis();
		Date nowDate = new Date(currentTime);
		Date lastDate = new Date(reportTime);
		
		// The Date getters compare local calendar fields. With a 09:00 stamp, a call at 12:00 the
		// same day is 3 h later and skips, while a call at 14:00 is 5 h later and reports.
		boolean sameDay = nowDate.getDate() == lastDate.getDate()
		&& nowDate.getMonth() == lastDate.getMonth()
		&& nowDate.getYear() == lastDate.getYear();
		
        boolean inFourHours = currentTime - reportTime < (4 * 60 * 60 * 1000);
      
        if (sameDay && inFourHours) {
        	reportActive = false;
        }
        
        boolean force = 
        GlobalPref.getInstance(0).getBoolean("force_report_active_version_upgrade", false);
       
        if (!reportActive && !force) {
        	return true;
        }
        
        new ActiveServiceReport((byte) 2).report();
        
        // The force flag is cleared and the time is stamped only after reporting, so a skipped
        // call changes no stored state; the method returns true on every path.
        GlobalPref.getInstance(0).putBoolean("force_report_active_version_upgrade", false);
        GlobalPref.getInstance(0).putLong("ac_report_time", System.currentTimeMillis());
        
		return true;
	}
}

/*
 * Each run sends a positive report and then a service report tagged with byte 1, in that order.
 */
package com.melratec.game.utils;

import com.melratec.game.main.event.ActivePositiveReport;
import com.melratec.game.main.event.ActiveServiceReport;

public final class ActiveReportTask implements Runnable {

	@Override
	public final void run() {
		new ActivePositiveReport().report();
		
		new ActiveServiceReport((byte) 1).report();
	}
}

/*
 * Records pkg_box page events as "op=..&source=..", with no uptime field, and report() forwards to
 * super.report(true). The public static op and source codes feed the ACTION_ and SOURCE_
 * constants, which copy them when the class initialises. lastSource is a shared static that starts
 * at SOURCE_DEFAULT.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

// pkg_box 页面打点：上报 op 和 source
public final class PackageBoxReport extends BaseReport{
	
	/**
	 * These statics are not final; the final constants below copy their values once at class
	 * initialisation, so reassigning these later does not change any ACTION_ or SOURCE_ value.
	 */
	public static byte opOne = 1;
	public static byte opTwo = 2;
	public static byte opThree = 3;
	public static byte opFour = 4;
	public static byte opFive = 5;
	public static byte opSix = 6;
	
	public static byte sourceOne = 1;
	public static byte sourceTwo = 2;
	public static byte sourceThree = 3;
	public static byte sourceFour = 4;
	public static byte sourceFive = 5;
	public static byte sourceFiveAlt = 5;

	public static final byte ACTION_SHOW = opOne;
	public static final byte ACTION_PLAY = opTwo;
	public static final byte ACTION_EXIT = opThree;
	public static final byte ACTION_HOME = opFour;

	public static final byte SOURCE_MODE_4 = sourceOne;
	public static final byte SOURCE_MODE_5 = sourceTwo;
	public static final byte SOURCE_MODE_6 = sourceThree;
	public static final byte SOURCE_MODE_8 = sourceFour;
	public static final byte SOURCE_DEFAULT = sourceFive;

	/** Source of the last pkg_box page shown. */
	public static byte lastSource = SOURCE_DEFAULT;
	
	private String pageKey = "melratec_pkg_box";
	
	public byte op;
	public byte source;
	
	public PackageBoxReport (byte pop,byte psource) {
		this.op = pop;
		this.source = psource;
	}
	//所属的pagekey
	public final String getTableName() {
		return pageKey;
	}
	
	public final String toString() {
		// For example, op 2 and source 3 give "op=2&source=3".
		StringBuffer content = new StringBuffer();
		content.append("op=").append(op);
		content.append("&source=").append(source);
		return content.toString();
	}
	
    @Override
    public final void report() {
        super.report(true);
    }

}

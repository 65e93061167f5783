/*
 * Records room selection. The byte constructor leaves xy null, which prints as "xy=null". The
 * String constructor fixes action to 2 and places the room id in xy. Both forms add the uptime in
 * seconds and go to "melratec_room_choose".
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

//房间选取
// action为房间的选取状态
//2：选择房间，xy为房间号

public final class RoomChooseReport extends BaseReport {

	private byte action;
	
	private String xy;
	
	public RoomChooseReport (byte paction) {
		this.action = paction;
	}

	public RoomChooseReport(String roomid) {
		this.action = 2;
		this.xy = roomid;
	}

	public final String getTableName() {
		return "melratec_room_choose";
	}
	
	public final String toString() {
		return "action="+action+"&xy="+xy+"&uptime="+(System.currentTimeMillis()/1000);
	}
	
}

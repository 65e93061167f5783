/*
 * Reports a room result event as action=<byte>&uptime=<seconds>, with the time computed whenever
 * the payload string is built.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 游戏房结果上报
 */
public final class RoomResultReport extends BaseReport {

    private byte action;    // 操作标识

    public RoomResultReport(byte action) {
        this.action = action;
    }

    @Override
    public final String toString() {
        return new StringBuffer()
                .append("action=").append(action)
                .append("&uptime=").append(System.currentTimeMillis() / 1000)
                .toString();
    }

    @Override
    public final String getEventName() {
        return "melratec_room_result";
    }
}

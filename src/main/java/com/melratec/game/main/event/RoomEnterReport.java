/*
 * Reports entering a room. One constructor fixes action 2 and op 2 with an xy string; the other
 * takes action and op and leaves xy null.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 主动进入游戏房上报
 */
public final class RoomEnterReport extends BaseReport {

    private byte action;
    /**
     * The default of 2 survives only the xy constructor, because the two-byte constructor
     * overwrites it.
     */
    private byte op = 2;
    private String xy;

    public RoomEnterReport(final String xy) {
        this.action = 0x02;
        this.xy = xy;
    }

    public RoomEnterReport(final byte action, final byte op) {
        this.action = action;
        this.op = op;
    }

    @Override
    public final String toString() {
        return new StringBuffer()
                .append("action=").append(action)
                .append("&op=").append(op)
                .append("&xy=").append(xy)
                .append("&uptime=").append(System.currentTimeMillis() / 1000)
                .toString();
    }

    @Override
    public final String getEventName() {
        return "melratec_room_enter";
    }
}

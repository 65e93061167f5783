/*
 * Reports guest mode, with op 1 from the no-argument constructor or op 2 together with an xy
 * string. The time is read when the payload is built.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 游客模式上报
 */
public final class GuestLoginReport extends BaseReport {

    private byte op;
    private String xy;

    public GuestLoginReport(String xy) {
        this.op = 0x02;
        this.xy = xy;
    }

    /**
     * xy stays null here, so the payload carries xy=null.
     */
    public GuestLoginReport() {
        this.op = 0x01;
    }

    @Override
    public final String toString() {
        return new StringBuffer()
                .append("op=").append(op)
                .append("&xy=").append(xy)
                .append("&uptime=").append(System.currentTimeMillis() / 1000)
                .toString();
    }

    @Override
    public final String getEventName() {
        return "melratec_guest_login";
    }
}

/*
 * A match-page stats event whose payload is a query string of xy, action, op and the current time
 * in seconds, sent as melratec_match_page.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 匹配页面上报
 */
public final class MatchPageReport extends BaseReport {

    private String xy;
    private byte action;
    private byte op;

    public MatchPageReport(String xy, byte action, byte op) {
        this.xy = xy;
        this.action = action;
        this.op = op;
    }

    @Override
    public final String toString() {
        // uptime is read each time this runs, so it records when the report is serialised.
        return new StringBuffer()
                .append("xy=").append(xy)
                .append("&action=").append(action)
                .append("&op=").append(op)
                .append("&uptime=").append(System.currentTimeMillis() / 1000)
                .toString();
    }

    @Override
    public final String getEventName() {
        return "melratec_match_page";
    }
}

/*
 * Carries an action byte and an xy string for a click event, stamped with the current second when
 * the payload is built; nothing in this class sends it.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 单机游戏更多点击上报
 */
public final class AloneGameMoreReport extends BaseReport {

    private String xy;

    /**
     * 操作标识
     */
    private final byte action;

    public AloneGameMoreReport(final byte action, final String xy) {
        this.action = action;
        this.xy = xy;
    }

    @Override
    public final String toString() {
        // A null xy prints as the text null, for example action=1&xy=null&uptime=<seconds>.
        return new StringBuffer()
                .append("action=").append(action)
                .append("&xy=").append(xy)
                .append("&uptime=").append(System.currentTimeMillis() / 1000)
                .toString();
    }

    @Override
    public final String getEventName() {
        return "melratec_alonegame_more";
    }
}

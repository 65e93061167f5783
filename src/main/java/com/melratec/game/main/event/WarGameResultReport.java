/*
 * Reports a battle result with opponent type, result, xy and level. All four are public fields, so
 * they can still change before the payload is built.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 对战结果上报
 */
public final class WarGameResultReport extends BaseReport {

    private String eventName = "melratec_wargame_result";

    public byte opponentType;
    public byte result;
    public String xy;
    public byte level;

    public WarGameResultReport(byte opponentType, byte result, String xy, byte level) {
        this.opponentType = opponentType;
        this.result = result;
        this.xy = xy;
        this.level = level;
    }

    @Override
    public final String getEventName() {
        return eventName;
    }

    @Override
    public final String toString() {
        // Field order is fixed: opponent_type, result, xy and level, then uptime in seconds read
        // at build time, for example opponent_type=1&result=2&xy=a&level=3&uptime=<seconds>.
        return new StringBuilder("opponent_type=").append(opponentType)
                .append("&result=").append(result)
                .append("&xy=").append(xy)
                .append("&level=").append(level)
                .append("&uptime=").append(System.currentTimeMillis() / 1000)
                .toString();
    }

}

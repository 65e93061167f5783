/*
 * Reports a play duration with an op byte and an xy string. gametime is passed through unchanged,
 * and uptime is read in seconds when the payload is built.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 游戏时长上报
 */
public final class GameTimeReport extends BaseReport {

    // 操作类型
    private byte op;
    private String xy;
    // 游戏耗时
    private long gameTime;

    public GameTimeReport(byte op, String xy, long gameTime) {
        this.op = op;
        this.xy = xy;
        this.gameTime = gameTime;
    }

    @Override
    public final String toString() {
        // For example op 1, xy a and gameTime 300 give op=1&xy=a&gametime=300&uptime=<seconds>.
        return new StringBuffer()
                .append("op=").append(op)
                .append("&xy=").append(xy)
                .append("&gametime=").append(gameTime)
                .append("&uptime=").append(System.currentTimeMillis() / 1000)
                .toString();
    }

    @Override
    public final String getEventName() {
        return "melratec_game_time";
    }
}

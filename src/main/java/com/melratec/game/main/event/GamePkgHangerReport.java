/*
 * Reports an op value and an xy string for a hanger window. Both fields are public, and the
 * payload is op=<byte>&xy=<text> with no time field.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 游戏包悬浮窗上报
 */
public final class GamePkgHangerReport extends BaseReport {

    /**
     * 事件名称
     */
    private String eventName = "melratec_gamepkg_hanger";

    /**
     * 点击对象取值
     */
    public static byte OP_ONE = 0x01;
    public static byte OP_TWO = 0x02;
    /**
     * 点击对象
     */
    public byte op;
    public String xy;

    public GamePkgHangerReport(byte op, String xy) {
        this.op = op;
        this.xy = xy;
    }

    @Override
    public final String getEventName() {
        return eventName;
    }

    @Override
    public final String toString() {
        // A null xy is written as the text null, giving op=1&xy=null.
        StringBuilder sb = new StringBuilder();
        sb.append("op=").append(op);
        sb.append("&xy=").append(xy);
        return sb.toString();
    }
}

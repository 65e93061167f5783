/*
 * Reports which op value was chosen on a back alert window. The payload is only op=<byte>, with no
 * time field.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 游戏包浮窗上报
 */
public final class GamePkgBackAlertReport extends BaseReport {

    /**
     * 事件名称
     */
    private String eventName = "melratec_gamepkg_backalert";

    /**
     * 点击对象取值
     */
    public static byte OP_ONE = 0x01;
    public static byte OP_TWO = 0x02;
    public static byte OP_THREE = 0x03;
    public static byte OP_FOUR = 0x04;
    /**
     * 点击对象
     */
    private byte op;

    public GamePkgBackAlertReport(byte op) {
        this.op = op;
    }

    @Override
    public final String getEventName() {
        return eventName;
    }

    @Override
    public final String toString() {
        // Unlike most reports here, no uptime is appended, so the payload reads like op=3.
        StringBuilder sb = new StringBuilder();
        sb.append("op=").append(op);
        return sb.toString();
    }
}

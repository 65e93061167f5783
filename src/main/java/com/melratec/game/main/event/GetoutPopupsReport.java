/*
 * Reports an exit popup click with xy and an action byte, building
 * xy=<xy>&action=<byte>&uptime=<seconds> when the payload is requested.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 退出弹窗上报
 */
public final class GetoutPopupsReport extends BaseReport {

    private String xy = "";

    /**
     * 点击时的操作
     */
    private byte action;

    public GetoutPopupsReport(String xy, byte action) {
        // The empty default is always overwritten here, so a null argument sends xy=null.
        this.xy = xy;
        this.action = action;
    }

    @Override
    public final String toString() {
        return new StringBuffer()
                .append("xy=").append(xy)
                .append("&action=").append(action)
                .append("&uptime=").append(System.currentTimeMillis() / 1000)
                .toString();
    }

    @Override
    public final String getEventName() {
        return "melratec_getout_popups";
    }
}

/*
 * Reports an edit page event with action and op bytes, and reads the time when the payload is
 * built.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 编辑页面上报
 */
public final class EditPageReport extends BaseReport {

    private byte action;    // 操作标识
    private byte op;

    public EditPageReport(byte action, byte op) {
        this.action = action;
        this.op = op;
    }

    @Override
    public final String toString() {
        // The xy key is always sent with a single space as its value, for example
        // action=1&op=2&xy= &uptime=<seconds>.
        return new StringBuffer()
                .append("action=").append(action)
                .append("&op=").append(op)
                .append("&xy= ")
                .append("&uptime=").append(System.currentTimeMillis() / 1000)
                .toString();
    }

    @Override
    public final String getEventName() {
        return "melratec_edit_page";
    }
}

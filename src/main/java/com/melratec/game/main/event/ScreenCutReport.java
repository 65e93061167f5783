/*
 * Reports a screenshot with a permission byte and a file name. The constructor is private, so the
 * static send method is the only way to build and dispatch one.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 截屏上报
 */
public final class ScreenCutReport extends BaseReport {

    private String eventName = "melratec_screencut";

    private byte hasReadPermission;
    private String filename = " ";

    private ScreenCutReport(final byte hasReadPermission, final String filename) {
        this.hasReadPermission = hasReadPermission;
        // The single-space default is always replaced, so a null name sends filename=null.
        this.filename = filename;
    }

    @Override
    public final String getEventName() {
        return eventName;
    }

    @Override
    public final String toString() {
        // Uptime comes first here, unlike the other reports, for example
        // uptime=<seconds>&has_read_permission=1&filename=a.png.
        return new StringBuffer()
                .append("uptime=").append(System.currentTimeMillis() / 1000)
                .append("&has_read_permission=").append(hasReadPermission)
                .append("&filename=").append(filename)
                .toString();
    }

    public static void send(final byte hasReadPermission, final String filename) {
        // Builds the report and sends it in one step through the inherited report call.
        new ScreenCutReport(hasReadPermission, filename).report(true);
    }

}

/*
 * Records a profile page action. The only constructor fixes source to 1, so toString() yields
 * "action=..&source=1&uptime=.." for table "melratec_profile_page".
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 个人页
 */

public final class ProfileReport extends BaseReport {

    private byte action;
    private byte source;

    @Override
    public final String getTableName() {
        return "melratec_profile_page";
    }

    public ProfileReport(byte action) {
        this.action = action;
        this.source = 1;
    }

    @Override
    public final String toString() {
        return ((((("action=" + action) + "&") + "source=") + source) + "&") + "uptime=" + (System.currentTimeMillis() / 1000);
    }

}

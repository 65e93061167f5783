/*
 * Records a push event: the constructor's action byte plus the uptime in seconds, sent to table
 * "melratec_mainpkg_push".
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

// 推送打点，上报 action
public final class MainPushReport extends BaseReport {

    byte action;

    public MainPushReport(byte maciton2) {
        this.action = maciton2;
    }

    @Override
    public final String toString() {
        return ("action=" + action) + "&uptime=" + (System.currentTimeMillis() / 1000);
    }

    @Override
    public final String getTableName() {
        return "melratec_mainpkg_push";
    }

}

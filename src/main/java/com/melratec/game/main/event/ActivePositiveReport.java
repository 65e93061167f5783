/*
 * Builds an activity event whose payload is fixed active and op flags plus the creation time in
 * seconds, and sends it by passing its event name and payload to the controller singleton.
 */
package com.melratec.game.main.event;

import com.melratec.game.infoc.ControlBase;
import com.melratec.game.main.app.MelraTecApplication;

import stats.report.base.core.BaseReport;

/**
 * 主动活跃上报
 */
public final class ActivePositiveReport extends BaseReport {

    /**
     * 事件名称
     */
    private static final String eventName = "melratec_active_positive";

    private final long startTime;

    public ActivePositiveReport() {
        // The time is captured once, so uptime shows when the report was built, not when it was
        // sent; for example 12345678 ms becomes 12345.
        startTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public final String getEventName() {
        return eventName;
    }

    @Override
    public final String toString() {
        return new StringBuilder("active=1")
                .append("&op=1")
                .append("&uptime=").append(startTime)
                .toString();
    }

    @Override
    public final void doReport() {
        MelraTecApplication.getInstance().getApplicationContext();
        ControlBase userCtlObjc = ControlBase.getInstance();
        // Nothing is sent when the controller singleton is not available.
        if (null != userCtlObjc) {
            userCtlObjc.fetch(
                    eventName,
                    toString(),
                    true,
                    null);
        }
    }
}

/*
 * Builds a service activity event that carries a caller-supplied op byte and the creation time in
 * seconds. It sends the event by handing its event name and payload to the controller singleton,
 * and skips the send if there is none.
 */
package com.melratec.game.main.event;

import com.melratec.game.infoc.ControlBase;
import com.melratec.game.main.app.MelraTecApplication;

import stats.report.base.core.BaseReport;

/**
 * 服务活跃上报
 */
public final class ActiveServiceReport extends BaseReport {

    /**
     * 事件名称
     */
    private static final String eventName = "melratec_active_service";

    private byte op;
    private final long startTime;

    public ActiveServiceReport(final byte op) {
        this.op = op;
        // The time is fixed at construction, so a report built early and sent later still carries
        // the second it was created.
        startTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public final String getEventName() {
        return eventName;
    }

    @Override
    public final String toString() {
        // The payload has the form op=<op>&uptime=<seconds>, with op printed in decimal.
        return new StringBuilder().append("op=").append(op)
                .append("&uptime=").append(startTime)
                .toString();
    }

    @Override
    public final void doReport() {
        MelraTecApplication.getInstance().getApplicationContext();
        ControlBase userCtlObjc = ControlBase.getInstance();
        if (null != userCtlObjc) {
            userCtlObjc.fetch(
                    eventName,
                    toString(),
                    true,
                    null);
        }
    }

}

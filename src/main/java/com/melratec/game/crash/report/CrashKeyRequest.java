/*
 * Holds a calc key and a process name as a report record; toString renders them as the
 * form-encoded pair calc_key=…&process_name=….
 */
package com.melratec.game.crash.report;

import stats.report.base.core.BaseReport;

import com.c.debug.Logger;
import com.melratec.game.infoc.ControlBase;
import com.melratec.game.main.app.MelraTecApplication;

public final class CrashKeyRequest extends BaseReport {
    /**
     * The empty defaults are overwritten by the constructor, so a null argument appears as "null"
     * in toString.
     */
    private String calcKey = "";
    private String processName = "";

    public CrashKeyRequest(String calcKey, String processName) {
        this.calcKey = calcKey;
        this.processName = processName;
    }

    @Override
    public final String toString() {
        return "calc_key=" + this.calcKey + "&process_name=" + this.processName;
    }

    @Override
    public final String getReportName() {
        return "xxxx";
    }

    @Override
    public final void report() {
        MelraTecApplication.getInstance().getApplicationContext();
        ControlBase.getInstance();
        new StringBuilder("data: ").append(toString());
        Logger.logVerbose();
    }
}

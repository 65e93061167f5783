/*
 * Records result page events. At construction it reads whether GamePlayingState's shared holder is
 * active, and stores 1 if so or 2 if not. toString() sends that value as the source field,
 * together with xy, action, op, the uptime in seconds and tips, which is 0 unless given.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;
import com.melratec.game.main.game.playing.server.GamePlayingState;

//结算页面打点
public final class ResultReport extends BaseReport {

    private byte op;
    private byte action;
    private byte state = 0;
    private String xy = "";
    private byte tips = 0;

    public ResultReport(String xy, byte action, byte op) {
        this(xy, action, op, (byte) 0);
    }

    public ResultReport(String xy, byte action, byte op, byte tips) {
        this.xy = xy;
        this.action = action;
        this.op = op;
        // state is fixed here, so a report built while play is active still sends source=1 even if
        // it is sent later.
        if (GamePlayingState.StateHolder.getInstance().active) {
            state = 1;
        } else {
            state = 2;
        }
        this.tips = tips;
    }

    @Override
    public final String getTableName() {
        return "melratec_resultpage";
    }

    public final String toString() {
        return (((((((((("xy=" + xy) + "&") + "action=" + action) + "&") + "op=" + op) + "&") + "source=" + state) + "&") + "uptime=" + (System.currentTimeMillis() / 1000)) + "&") + "tips=" + tips;
    }

}

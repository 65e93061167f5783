/*
 * Reports matching time with an op, a gap time and xy. The constructor works out optype, and
 * whether ab is kept, from op.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 游戏匹配时间上报
 */
public final class GameMatchingReport extends BaseReport {

    private byte op;
    private int gapTime;
    private String xy;
    private byte optype;
    private String ab;

    public GameMatchingReport(byte op, int gapTime, byte optype, String ab, String xy) {
        this.op = op;
        this.gapTime = gapTime;

        // Op 1 turns a passed optype of 2 into 0 and any other value into 1, so optype 5 gives 1.
        // Op 2 keeps ab and leaves optype at 0. Any other op forces optype 3 and ab null, so only
        // op 2 ever sends ab.
        if (op == 0x01) {
            if (optype == 0x02) {
                this.optype = 0x00;
            } else {
                this.optype = 0x01;
            }
        } else if (op == 0x02) {
            this.ab = ab;
        } else {
            this.optype = 0x03;
            this.ab = null;
        }

        this.xy = xy;
    }

    @Override
    public final String toString() {
        return new StringBuffer()
                .append("op=").append(op)
                .append("&xy=").append(xy)
                .append("&ab=").append(ab)
                .append("&uptime=").append(System.currentTimeMillis() / 1000)
                .append("&gaptime=").append(gapTime)
                .append("&optype=").append(optype)
                .toString();
    }

    @Override
    public final String getEventName() {
        return "melratec_game_matching";
    }
}

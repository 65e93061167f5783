/*
 * Reports a game download with an op flag derived from whether it was bought, plus xy and ab
 * strings, and reads the time when the payload is built.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 游戏下载统计
 */
public final class GameDownloadReport extends BaseReport {

    // 操作标识，isBuy 为 true 时为 1，否则为 2
    private byte op = 0x02;
    private String ab;
    private String xy;

    public GameDownloadReport(boolean isBuy, String xy, String ab) {
        // op stays 2 unless isBuy is true, so a purchased download gives op=1 and any other gives
        // op=2.
        if (isBuy) {
            op = 0x01;
        }
        this.ab = ab;
        this.xy = xy;
        new StringBuilder("op = ").append(op).append(",")
                .append("xy = ").append(xy).append(",")
                .append("ab = ").append(ab);
    }

    @Override
    public final String toString() {
        return new StringBuffer()
                .append("op=").append(op)
                .append("&xy=").append(xy)
                .append("&ab=").append(ab)
                .append("&uptime=").append(System.currentTimeMillis() / 1000)
                .toString();
    }

    @Override
    public final String getEventName() {
        return "melratec_game_download";
    }


}

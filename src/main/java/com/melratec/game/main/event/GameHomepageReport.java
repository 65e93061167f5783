/*
 * Reports a homepage event. Three constructors fill different subsets of the fields, but the
 * payload always lists every field. Unset strings therefore print as null and an unset source
 * prints as 0.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 游戏主页上报
 */
public final class GameHomepageReport extends BaseReport {

    private String version;
    private String ab;
    private String xy;
    private String card;
    private String language;
    private String op;

    /**
     * 操作标识
     */
    private byte action;

    /**
     * 来源
     */
    private byte source;

    public GameHomepageReport(byte action) {
        this.action = action;
    }

    /**
     * The second byte is ignored; this form always records action 1 with the given source.
     */
    public GameHomepageReport(byte source, byte unused) {
        this.action = 0x01;
        this.source = source;
    }

    // 按 action 决定 value 写入哪个字段
    public GameHomepageReport(byte action, String value, String version) {
        // Only actions 2, 3, 5, 11 and 12 store the value, in xy, ab, op, card and language in
        // that order. Any other action drops the value but still keeps version.
        this.action = action;
        this.version = version;
        if (this.action == 0x02) {
            this.xy = value;
        }
        if (this.action == 0x03) {
            this.ab = value;
        }
        if (this.action == 0x05) {
            this.op = value;
        }
        if (this.action == 0x0B) {
            this.card = value;
        }
        if (this.action == 0x0C) {
            this.language = value;
        }
    }

    @Override
    public final String toString() {
        // The language field goes out under the key la.
        return new StringBuffer()
                .append("action=").append(action)
                .append("&xy=").append(xy)
                .append("&ab=").append(ab)
                .append("&op=").append(op)
                .append("&source=").append(source)
                .append("&uptime=").append(System.currentTimeMillis() / 1000)
                .append("&version=").append(version)
                .append("&card=").append(card)
                .append("&la=").append(language)
                .toString();
    }

    @Override
    public final String getEventName() {
        return "melratec_game_homepage";
    }

}

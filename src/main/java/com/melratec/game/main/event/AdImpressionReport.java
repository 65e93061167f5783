/*
 * Describes one ad impression for a game and ad type. The report is sent as soon as the action is
 * set, and the time is read when the payload is built.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 广告展示上报
 */
public final class AdImpressionReport extends BaseReport {

    /**
     * 游戏ID
     */
    private final String gameId;

    /**
     * 广告类型
     */
    private final String adType;

    /**
     * 操作类型
     * <p/>
     * 此参数不提供构造函数，在执行set后由内部主动启动上报
     */
    private String action;

    public AdImpressionReport(String gameId, String adType) {
        this.gameId = gameId;
        this.adType = adType;
    }

    @Override
    public final String toString() {
        // Until setAction runs, action prints as null.
        return new StringBuffer()
                .append("game_id=").append(gameId)
                .append("&ad_type=").append(adType)
                .append("&action=").append(action)
                .append("&uptime=").append(System.currentTimeMillis() / 1000)
                .toString();
    }

    /**
     * Each call stores the action and sends at once, so calling it twice on one object sends two
     * reports.
     */
    public final void setAction(String action) {
        this.action = action;
        super.report(true);
    }

    @Override
    public final String getEventName() {
        return "melratec_ad_impression";
    }
}

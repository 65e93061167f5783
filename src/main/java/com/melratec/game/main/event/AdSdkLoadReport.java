/*
 * Describes one ad SDK load for a game and ad type. The report is sent as soon as the result is
 * set, and the time is read when the payload is built.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 广告SDK加载上报
 */
public final class AdSdkLoadReport extends BaseReport {

    /**
     * 游戏ID
     */
    private final String gameId;

    /**
     * 广告类型
     */
    private final String adType;

    /**
     * 加载结果
     * <p/>
     * 此参数不提供构造函数，在执行set后由内部主动启动上报
     */
    private int result;

    public AdSdkLoadReport(String gameId, String adType) {
        this.gameId = gameId;
        this.adType = adType;
    }

    @Override
    public final String toString() {
        // Until setResult runs, result prints as 0.
        return new StringBuffer()
                .append("game_id=").append(gameId)
                .append("&ad_type=").append(adType)
                .append("&result=").append(result)
                .append("&uptime=").append(System.currentTimeMillis() / 1000)
                .toString();
    }

    /**
     * Each call stores the result and sends at once, so repeated calls send repeated reports.
     */
    public final void setResult(int result) {
        this.result = result;
        super.report(true);
    }

    @Override
    public final String getEventName() {
        return "melratec_ad_sdk_load";
    }
}

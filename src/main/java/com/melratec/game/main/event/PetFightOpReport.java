/*
 * Records operations on the pet-fight main page. The constructor's op and source are joined with
 * the uptime in seconds into "op=..&source=..&uptime=..". The result is sent to
 * "melratec_petfight_mainpage_op" through super.report(true) instead of the no-argument report.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

/**
 * 宠物对战主页操作打点
 * <p/>
 * op字段表示用户操作的选项
 * <p/>
 * uptime 上传的时间戳
 */
public final class PetFightOpReport extends BaseReport {
    @Override
    public final String getTableName() {
        return "melratec_petfight_mainpage_op";
    }

    private byte op;
    private byte source;

    public PetFightOpReport(byte op, byte source) {
        this.op = op;
        this.source = source;
    }

    @Override
    public final String toString() {
        return new StringBuffer().append("op=").append(op).
                append("&source=").append(source).
                append("&uptime=").append(System.currentTimeMillis() / 1000).toString();
    }

    @Override
    public final void report() {
        super.report(true);
    }
}

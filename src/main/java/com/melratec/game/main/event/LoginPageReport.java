/*
 * Records a login-guide page event with action, source and op. The two-argument constructor sets
 * op to 0. Callers may set the public xy field before reporting. toString() joins these with the
 * uptime in seconds into the query string for the table named by pageKey.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;

//注册引导页打点
//  action字段表示当前操作的类型
// op：为第二层操作
public final class LoginPageReport extends BaseReport {

    private byte action;
    private byte source;
    private byte op = 0;
    /**
     * Defaults to a single space, so "xy=" always has a value unless a caller assigns null.
     */
    public String xy = " ";

    public LoginPageReport(byte action, byte source) {
        this(action, source, (byte) 0);
    }

    public LoginPageReport(byte action, byte source, byte mop) {
        this.source = source;
        this.action = action;
        this.op = mop;
    }

    @Override
    public final String getTableName() {
        return pageKey;
    }

    @Override
    public final String toString() {
        return new StringBuffer().
                append("action=").append(action).
                append("&uptime=").append(System.currentTimeMillis() / 1000).
                append("&source=").append(source).
                append("&op=").append(op).append("&xy=").append(xy).toString();
    }

    /**
     * getTableName returns this field; it is set during construction, before any method can run.
     */
    String pageKey = "melratec_game_loginpage";

}

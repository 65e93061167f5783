/*
 * Sends a one-time install-channel record. report() checks the "duba_new_install" preference,
 * which defaults to true. Only when that flag is still set and ControlBase is available does it
 * send the query string from toString() to the "melratec_install_channel" table. It then clears
 * the flag and stores the initial version code, so later calls send nothing.
 */
package com.melratec.game.main.event;

import stats.report.base.core.BaseReport;
import com.melratec.game.infoc.ControlBase;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.sp.GlobalPref;
import ks.cm.antivirus.common.channel.ChannelHelper;

//渠道号上报   pkgchannel=&gpchannel=&uptime=
// 只有读取首次安装标志才会上报
// pkgchannel,gpchannel分别对应 安装包渠道号和嵌在google play的渠道号
public final class InstallChannelReport extends BaseReport {
    @Override
    public final String toString() {
        // uptime is whole seconds from the millisecond clock, for example 5999 ms becomes 5.
        return (((( "pkgchannel=" + ChannelHelper.getChannelId()) + "&") + "gpchannel=") + ChannelHelper.getSecondaryChannelId()) + "&" + "uptime=" + (System.currentTimeMillis() / 1000);
    }

    @Override
    public final String getTableName() {
        return "melratec_install_channel";
    }

    @Override
    public final void report() {
        if (GlobalPref.getInstance(0).getBoolean("duba_new_install", true)) {
            MelraTecApplication.getInstance().getApplicationContext();
            ControlBase cb = ControlBase.getInstance();
            // When ControlBase is null nothing is sent and the flag stays true, so the next
            // report() call tries again.
            if (cb != null) {
                cb.fetch(getTableName(), toString(), true, null);
                GlobalPref.getInstance(0).putBoolean("duba_new_install", false);
                GlobalPref.getInstance(0).putInt("duba_initial_version_code", 10152013);
            }
        }
    }
}

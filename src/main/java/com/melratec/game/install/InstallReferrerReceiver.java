/*
 * Handles the Play Store install-referrer broadcast. It URL-decodes the referrer extra and keeps
 * the last utm_source value found among its &-separated key=value pairs. When the stored secondary
 * channel is "20" and differs from that source, the channel is replaced with the source. For every
 * such broadcast with a non-null referrer, an InstallChannelReport is sent afterwards. The logger
 * is flushed whether or not parsing fails, and all of this work runs under one per-instance lock.
 */
package com.melratec.game.install;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.SecureReceiver;
import com.alterel.security.util.IntentUtils;
import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.event.InstallChannelReport;

import java.net.URLDecoder;

import ks.cm.antivirus.common.channel.ChannelHelper;

/**
 * 接收通知渠道
 */
public class InstallReferrerReceiver extends SecureReceiver {
    @Override
    public final void onReceiveAsync(Context context, Intent intent) {
        synchronized (lock) {
            IntentUtils.hasSecurityCheckExtra(intent);
            // "melraTec" marks "no utm_source found"; a referrer whose source equals it is treated
            // the same way.
            String last_utm_source = "melraTec";
            try {
                String referrer = intent.getStringExtra("referrer");

                // Other actions, or a missing referrer, skip parsing and the report; only the
                // logger flush in finally still runs.
                if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) && referrer != null) {
                    referrer = URLDecoder.decode(referrer, "UTF-8");
                    String[] arr = referrer.split("&");
                    if (arr.length > 0) {
                        for (int i = 0; i < arr.length; i++) {
                            // A pair with no '=' or with several, such as "a=b=c", which splits
                            // into three parts, is ignored. A later utm_source overrides an
                            // earlier one, and the key match ignores case and surrounding spaces.
                            String[] param = arr[i].split("=");
                            if (param.length == 2) {
                                String key = param[0].trim().toLowerCase();
                                if ("utm_source".equals(key)) {
                                    last_utm_source = param[1];
                                } else if ("campaignid".equals(param[0])) {
                                }
                            }
                        }
                    }
                    if (!"melraTec".equals(last_utm_source)) {
                        String channel = ChannelHelper.getSecondaryChannelId();
                        // For example, stored "20" with source "gp" changes the channel to "gp".
                        // Stored "20" with source "20" leaves it unchanged, and any stored channel
                        // other than "20" is never overwritten.
                        boolean isUpgraded = "20".equals(channel);
                        boolean hasDifferentChannel = !channel.equals(last_utm_source);
                        if (isUpgraded && hasDifferentChannel) {
                            ChannelHelper.setSecondaryChannelId(last_utm_source);
                        }
                    }
                    InstallChannelReport report = new InstallChannelReport();
                    report.report();
                }
            } catch (Exception e) {
                // A decoding failure, such as a malformed %-escape, lands here before the report
                // is sent, so no InstallChannelReport goes out for that broadcast.
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (Logger.isLoggable()) {
                    Logger.flush();
                }
            }
        }
    }

    private Object lock = new Object();
}

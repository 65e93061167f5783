/*
 * Tallies downloaded bytes per request. It keeps a process-wide kilobyte total in a static field.
 * Unless the mapped network type is 1 or the file name is excluded, it also keeps a rolling daily
 * usage figure in GlobalPref. For requests of at least one kilobyte, it posts a one-line usage
 * record to LogWriter on a background thread. recordConnection takes the URL and content length
 * from an HttpURLConnection and passes them to recordTraffic, which does the accounting.
 */
package com.melratec.game.crash.report3;

import com.c.debug.LogWriter;
import com.c.debug.Logger;
import com.alterel.security.thread.AsyncThread;
import com.alterel.security.util.NetworkUtils;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.app.ProcessUtils;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.traffic.TrafficReporter;
import com.melratec.game.utils.DialogUtils;

import java.net.HttpURLConnection;
import java.net.URLDecoder;

public final class NetworkUsageTracker {

    private static final boolean enabled = DialogUtils.isRandomSampled();

    /**
     * Kilobytes recorded since the class was loaded, across all calls in this process.
     */
    private static long totalKb;

    public static void recordTraffic(String filename, String url, long len) {
        // Negative lengths, such as the -1 that getContentLength gives when the size is unknown,
        // count as zero.
        long rlen = Math.max(len, 0);
        totalKb += rlen / 1024.0f;
        try {
            URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {}
        // Whole kilobytes, truncated: 1,500 bytes gives 1.46 and so 1, and anything under 1,024
        // bytes gives 0.
        int lenKb = (int) (rlen / 1024.0f);

        // NetworkUtils types 2, 3 and 5 map to 2 and type 1 maps to 1; any other value leaves 3.
        int netwotkType = 3;
        switch (NetworkUtils.getNetworkType(MelraTecApplication.getInstance())) {
            case 2:
            case 3:
            case 5:
                netwotkType = 2;
                break;
            case 1:
                netwotkType = 1;
                break;
        }
        int processType = ProcessUtils.getProcessType();

        // Daily usage is not accumulated when the mapped type is 1, or for file names containing
        // either speed-test marker or the video-download marker, compared case-insensitively.
        if (netwotkType != 1) {
            if (!(filename != null && (
                    filename.toLowerCase().indexOf("SpeedTestDownloader".toLowerCase()) != -1
                            || filename.toLowerCase().indexOf("SpeedTestUploader".toLowerCase()) != -1
                            || filename.toLowerCase().indexOf("VideoDownloadTask".toLowerCase()) != -1))) {
                // Within 86,400,000 ms of the stored window start, usage accumulates; otherwise
                // the window restarts at this call, counting only this request's size.
                if (System.currentTimeMillis() -
                        GlobalPref.getInstance(0).getLong("current_network_usage_suspend_time")
                        < 86400000L) {
                    long current_usage0 = GlobalPref.getInstance(0).getLong("current_network_usage") + lenKb;
                    GlobalPref.getInstance(0).putLong("current_network_usage", current_usage0);
                    if (current_usage0 > 100 * 1024) {
                        GlobalPref.getInstance(0).getLong("last_network_usage_report_time");
                    } else if (current_usage0 > 50 * 1024) {
                        GlobalPref.getInstance(0).getLong("last_network_usage_report_time_50mb");
                    }
                } else {
                    // 距离上次网络监控超过一天,用量重置
                    GlobalPref.getInstance(0).putLong("current_network_usage", (long) lenKb);
                    GlobalPref.getInstance(0).putLong("current_network_usage_suspend_time", System.currentTimeMillis());
                }
            } else {
                Logger.logVerbose();
            }
        } else {
            Logger.logVerbose();
        }

        if (lenKb > 0) {
            // The kw field keeps at most the first three characters of the file name, so "Video"
            // becomes "Vid"; a null name gives an empty field.
            String info = "pid=" + processType
                    + " nw=" + netwotkType
                    + " kw=" + (filename == null ? "" : filename.substring(0, filename.length() > 3 ? 3 : filename.length()))
                    + " ln=" + lenKb
                    + " al=" + totalKb
                    + " ug=" + GlobalPref.getInstance(0).getLong("current_network_usage");

            TrafficReporter reporter = new TrafficReporter(MelraTecApplication.getInstance());
            TrafficReporter.TrafficTotals totals = reporter.collectTraffic();
            // rx and tx are appended only when TrafficReporter returns totals.
            if (totals != null)
                info += " rx=" + totals.rxKb + " tx=" + totals.txKb;

            LogWriter writer = LogWriter.getInstance();
            // The write is posted to the background thread, so this call does not perform it.
            AsyncThread.getBackgroundThread().post(new LogWriter.FixedLimitWriteTask(writer, "UsageReport", info));
        }
    }

    public static void recordConnection(String filename, HttpURLConnection con) {
        if (con == null)
            return;

        // HEAD responses have no body, so they are not recorded.
        if (con.getRequestMethod().equals("HEAD"))
            return;

        String url = con.getURL().toString();
        long len = con.getContentLength();
        recordTraffic(filename, url, len);
    }
}

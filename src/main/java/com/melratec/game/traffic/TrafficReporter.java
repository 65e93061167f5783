/*
 * Measures this app's network traffic per day from the TrafficStats byte counters for its uid,
 * keeping its state in GlobalPref. At most once per 24 hours, collectTraffic reads the current
 * counters and computes the growth since the stored totals. It then stores the new totals, the
 * diffs and the time, and returns the diffs in KB. At other times it returns the cached diffs
 * again, or null when neither is positive; null is also returned when a counter is unsupported.
 */
package com.melratec.game.traffic;

import android.content.Context;
import android.net.TrafficStats;

import com.melratec.game.main.sp.GlobalPref;

/**
 * @description 实现流量汇报
 */
public final class TrafficReporter {

    /**
     * Stays 0 when the context or its ApplicationInfo is null, in which case collectTraffic never
     * measures and only serves cached diffs.
     */
    private int uid = 0;

    public TrafficReporter(Context context) {
        if (null != context && null != context.getApplicationInfo()) {
            uid = context.getApplicationInfo().uid;
        }
    }

    public static final class TrafficTotals {
        public TrafficTotals(long rx, long tx) {
            this.rxKb = rx;
            this.txKb = tx;
        }

        public long rxKb = 0;
        public long txKb = 0;

        @Override
        public String toString() {
            return "total_rx=" + rxKb + "&total_tx=" + txKb;
        }
    }

    /**
     * 流量汇报
     */
    public TrafficTotals collectTraffic() {
        // 每日只汇报一次。
        boolean needReportTraffic;
        if (uid == 0) {
            // 没有uid的情况下，不重新计算，只使用缓存的流量差
            needReportTraffic = false;
        } else {
            // 86400000 ms is 24 hours, measured from the last successful measurement time.
            needReportTraffic = (System.currentTimeMillis() - GlobalPref.getInstance(0).getLong("pref_key_last_traffic_report_time")) >= 86400000L;
        }

        long totalRxKb;
        long totalTxKb;

        if (!needReportTraffic) {
            // 拿出缓存的流量差
            long cacheTotalRx = GlobalPref.getInstance(0).getLong("pref_key_current_rx_diff");
            long cacheTotalTx = GlobalPref.getInstance(0).getLong("pref_key_current_tx_diff");
            // The cached diffs are returned on every call until the next daily measurement
            // replaces them, so the same totals can be reported repeatedly.
            if (cacheTotalRx <= 0 && cacheTotalTx <= 0) {
                // 没有缓存流量差
                return null;
            }
            // Cached values are in bytes, and integer division truncates: 1500 bytes gives 1 KB,
            // and anything under 1024 gives 0.
            totalRxKb = cacheTotalRx / 1024;
            totalTxKb = cacheTotalTx / 1024;

            return new TrafficTotals(totalRxKb, totalTxKb);
        } else {
            long currentTotalRx;
            long currentTotalTx;
            long rxDiff = 0;
            long txDiff = 0;

            // An unsupported counter returns null before any preference is written, so the report
            // time is unchanged and the next call tries to measure again.
            long lastTotalRx = GlobalPref.getInstance(0).getLong("pref_key_last_total_rx");
            currentTotalRx = getTrafficStats(true);
            //如果获取不到流量，则直接放弃
            if (currentTotalRx == TrafficStats.UNSUPPORTED) {
                return null;
            }

            long lastTotalTx = GlobalPref.getInstance(0).getLong("pref_key_last_total_tx");
            currentTotalTx = getTrafficStats(false);
            //如果获取不到流量，则直接放弃
            if (currentTotalTx == TrafficStats.UNSUPPORTED) {
                return null;
            }

            // Without a stored previous total the diff stays 0, so the first measurement only
            // records a baseline. A counter lower than the stored total, such as 1000 against
            // 5000, gives a negative diff that is clamped to 0.
            if (lastTotalRx != 0) {
                rxDiff = currentTotalRx - lastTotalRx;
                if (rxDiff < 0) {
                    rxDiff = 0;
                }
            }

            if (lastTotalTx != 0) {
                txDiff = currentTotalTx - lastTotalTx;
                if (txDiff < 0) {
                    txDiff = 0;
                }
            }

            // 更新最新的流量信息
            GlobalPref.getInstance(0).putLong("pref_key_last_total_rx", currentTotalRx);
            GlobalPref.getInstance(0).putLong("pref_key_last_total_tx", currentTotalTx);

            // 汇报流量差
            totalRxKb = rxDiff / 1024;
            totalTxKb = txDiff / 1024;

            TrafficTotals trafficTotals = new TrafficTotals(totalRxKb, totalTxKb);

            // 插入缓存的流量差
            GlobalPref.getInstance(0).putLong("pref_key_current_rx_diff", rxDiff);
            GlobalPref.getInstance(0).putLong("pref_key_current_tx_diff", txDiff);
            // 最后，更新最近一个汇报流量差的时间
            GlobalPref.getInstance(0).putLong("pref_key_last_traffic_report_time", System.currentTimeMillis());

            return trafficTotals;
        }

    }

    // 读取本应用uid的接收或发送字节数，失败时返回UNSUPPORTED
    private long getTrafficStats(boolean isRx) {
        try {
            // An exception is mapped to the same UNSUPPORTED value that collectTraffic checks for.
            return isRx ? TrafficStats.getUidRxBytes(uid) : TrafficStats.getUidTxBytes(uid);
        } catch (Exception e) {
            new StringBuilder("getTrafficStats: ").append(e.getMessage());
            return TrafficStats.UNSUPPORTED;
        }
    }

}

/*
 * Policy holding an auto-dismiss time, a screen-off value and the last send time, which is read
 * from storage when the policy is constructed.
 */
package ks.cm.antivirus.notification.internal.policy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ks.cm.antivirus.notification.internal.SentNotiPrefs;

public final class TimedPolicy extends AbstractPolicy {
    private int policyId;
    private String policyName;
    long autoDismissMillis;
    private long lastSentTime;
    /**
     * Stays 3 unless the config sets screen_off.
     */
    int screenOff = 3;
    boolean fromCloud ;

    TimedPolicy(int policyId) {
        this.policyId = policyId;
        this.policyName = "policy_" + policyId;
        // For policy 5 the stored key is "noti_last_sent_time_policy_5"; the value is read only
        // here, so this object does not see later writes.
        this.lastSentTime = SentNotiPrefs.getInstance().prefs.getSecondaryLong("noti_last_sent_time_" + this.policyName);
    }

    @Override
    public final int getPolicyId() {
        return policyId;
    }
    /**
     * 策略自动消失时间，毫秒
     */
    @Override
    public final long getAutoDismissMillis() {
        return autoDismissMillis;
    }

    @Override
    public final String toString() {

        long millis = TimeUnit.MILLISECONDS.toMillis(autoDismissMillis);
        // Example: 5400000 ms prints as 01:30:00; hours do not wrap, so 100 hours prints as
        // 100:00:00.
        return this.policyName + ", auto dismiss: " + String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis)%60, TimeUnit.MILLISECONDS.toSeconds(millis)%60)
                + ", last sent: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(this.lastSentTime))
                + ", screen off:" + screenOff
                + ", {, from cloud cfg:" + fromCloud + "}";
    }
}

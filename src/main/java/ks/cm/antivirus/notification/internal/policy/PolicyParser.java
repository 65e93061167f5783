/*
 * Builds a TimedPolicy from a config JSON object by reading the keys it recognizes and marking the
 * policy as cloud-sourced; unknown keys are logged and skipped.
 */
package ks.cm.antivirus.notification.internal.policy;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import com.c.debug.Logger;
import ks.cm.antivirus.notification.internal.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将云端的策略配置转换成可用的策略
 */
public final class PolicyParser {

    /**
     * 将云端配置信息转换成可用的策略信息
     * @param policyId 策略id
     * @param config 策略配置
     * @return 解析后的策略
     */
    public static TimedPolicy parsePolicy(final int policyId, final JSONObject config) {
        TimedPolicy policy = new TimedPolicy(policyId);
        policy.fromCloud = true;
        // JSONObject gives no fixed key order, but each key sets its own field, so the order does
        // not change the result.
        final Iterator<String> params = config.keys();
        while (params.hasNext()) {
            final String param = params.next();
            try {
                switch (param) {
                    case "dismiss":{
                        // The value is in minutes, so 30 becomes 1800000 ms.
                        int minute = config.getInt(param);
                        policy.autoDismissMillis = TimeUnit.MINUTES.toMillis(minute);
                        break;
                    }
                    case "screen_off":{
                        policy.screenOff = config.getInt(param);
                        break;
                    }
                    default: {
                        String tag = Constants.TAG;
                        Logger.logDebug();
                    }
                }
            } catch (JSONException e) {
                // A value that JSONObject cannot coerce to an int leaves that field at its
                // default, and the remaining keys are still read.
                String tag = Constants.TAG;
                Logger.logDebug();
            }
        }
        return policy;
    }
}

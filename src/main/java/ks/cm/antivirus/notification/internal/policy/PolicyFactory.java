/*
 * Resolves a policy id to a TimedPolicy, parsing that category's config when one is present.
 */
package ks.cm.antivirus.notification.internal.policy;

import org.json.JSONObject;

import ks.cm.antivirus.notification.internal.CategoryConfigs;
import ks.cm.antivirus.notification.internal.rule.DismissRule;

/**
 * 多策略控制工厂
 */
public final class PolicyFactory {
    public static DismissRule getPolicy(int policyId) {
        final JSONObject params = CategoryConfigs.getCategoryConfig(policyId);
        TimedPolicy policy = (null == params ? null : PolicyParser.parsePolicy(policyId, params));
        if (null != policy) {
            return policy;
        }
        // 没有找到合适的策略，使用缺省配置
        TimedPolicy defaultPolicy = new TimedPolicy(policyId);
        // The fallback keeps autoDismissMillis at 0, screenOff at 3 and fromCloud false;
        // SentNotificationStore treats it as never expiring.
        return defaultPolicy;
    }

}

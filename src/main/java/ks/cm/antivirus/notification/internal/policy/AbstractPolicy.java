/*
 * Base DismissRule whose policy id and auto-dismiss time both default to 0; TimedPolicy overrides
 * both.
 */
package ks.cm.antivirus.notification.internal.policy;

import ks.cm.antivirus.notification.internal.rule.DismissRule;

public abstract class AbstractPolicy implements DismissRule {

    @Override
    public int getPolicyId() {
        return 0;
    }

    /**
     * 自动消失时间，0表示不自动消失
     */
    @Override
    public long getAutoDismissMillis() {
        return 0L;
    }

}

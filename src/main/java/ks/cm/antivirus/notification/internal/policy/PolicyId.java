/*
 * Mutable holder for a single policy id integer.
 */
package ks.cm.antivirus.notification.internal.policy;

public final class PolicyId {
    public int id;
    private PolicyId(){}
    public PolicyId(int id) {
        this.id = id;
    }
}

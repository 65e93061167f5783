/*
 * Base notification model; getAction returns the action field unless a subclass overrides it.
 */
package ks.cm.antivirus.notification.internal.model;

public class BaseNotification {
    String action;
    public BaseNotification() {
        super();
    }

    public String getAction() {
        return action;
    }
}

package ks.cm.antivirus.notification.internal.rule;

/**
 * A notification policy: its id, and after how long a sent notification is dismissed
 * (0 or less: never).
 */
public interface DismissRule {

	int getPolicyId();

	long getAutoDismissMillis();
}

/*
 * Holds an enabled flag and a level, which default to false and 3.
 */
package ks.cm.antivirus.notification.internal;

public final class NotificationOptions {
	private int priority = 3;
	public boolean enabled = false;
	public int level = 3;
}

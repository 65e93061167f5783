/*
 * Holds the string prefix CMSNotifyId_ in a mutable static field.
 */
package ks.cm.antivirus.notification.internal;

public final class NotifyIdPrefix {
	public static String PREFIX = "CMSNotifyId_";
}

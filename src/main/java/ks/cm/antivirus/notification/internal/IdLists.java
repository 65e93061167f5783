/*
 * Holds five public, reassignable arrays of notification ids, each empty at start;
 * NotificationController copies whitelistIds once when it is created.
 */
package ks.cm.antivirus.notification.internal;

/**
 * Notification id lists.
 *
 */
public final class IdLists {

	public static Integer[] primaryIds = new Integer[0];

	public static Integer[] secondaryIds = new Integer[0];

	public static Integer[] tertiaryIds = new Integer[0];

	public static Integer[] extraIds = new Integer[0];

	public static Integer[] whitelistIds = new Integer[0];
}

package ks.cm.antivirus.notification.internal.policy.sync;

/**
 * Called after the sent-notification records are written. The records live in the shared
 * preferences every process reads, and the status bar is already up to date when these run,
 * so there is nothing further to bring in line.
 */
public final class NotificationSync {

	public static void syncState() {
	}

	public static void syncDisplay() {
	}
}

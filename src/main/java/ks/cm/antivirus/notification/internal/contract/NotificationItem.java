package ks.cm.antivirus.notification.internal.contract;

/**
 * Marks a notification kept by NotificationController.
 */
public interface NotificationItem {
}

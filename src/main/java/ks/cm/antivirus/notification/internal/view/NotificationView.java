package ks.cm.antivirus.notification.internal.view;

/**
 * A parsed push, ready to be posted as a notification.
 */
public interface NotificationView {

	void show();
}

package ks.cm.antivirus.notification.internal.contract;

import android.content.Intent;

/**
 * What the notification code asks of its host app: the intent a notification opens, and the
 * push-id reports made when a notification is shown (addTag), clicked (removeTag), deleted
 * (replaceTag) or dropped as an unusable push (clearTag).
 */
public interface NotificationSdk {

	Intent createIntent(int id);

	void addTag(String tag);

	void removeTag(String tag);

	void replaceTag(String tag);

	void clearTag(String tag);
}

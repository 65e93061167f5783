package ks.cm.antivirus.notification.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The push id of the last message parsed for each key. NotificationParser keys it by the
 * message's open_action, which is also the id the notification is posted under.
 */
public final class PushIdStore {

	private static final PushIdStore instance = new PushIdStore();

	public final Map<String, Integer> pushIds = new HashMap<String, Integer>();

	public static PushIdStore getInstance() {
		return instance;
	}

	/**
	 * 0 when no push id was stored under the key.
	 */
	public final int getPushId(String key) {
		Integer pushId = pushIds.get(key);
		return pushId == null ? 0 : pushId;
	}
}

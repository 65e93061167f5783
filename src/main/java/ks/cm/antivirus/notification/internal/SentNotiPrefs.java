/*
 * Thin wrapper over the app-wide dispatcher store that persists the sent-notification JSON;
 * getInstance builds a new wrapper on each call rather than caching one.
 */
package ks.cm.antivirus.notification.internal;

import android.app.Notification;

import app.core.AppComponents;
import app.core.component.Dispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储 sent notification信息
 */
public final class SentNotiPrefs {
	private SentNotiPrefs() {
		prefs = AppComponents.getInstance().dispatcher;
	}
	
	public static SentNotiPrefs getInstance() {
		return new SentNotiPrefs();
	}
	
	// 设置相关内容，用于存储
	public Dispatcher prefs ;
	

	static List<Integer> priorities = new ArrayList<Integer>();
	static {
		priorities.add(Notification.PRIORITY_MAX);
		priorities.add(Notification.PRIORITY_HIGH);
		priorities.add(Notification.PRIORITY_LOW);
		priorities.add(Notification.PRIORITY_MIN);
	}

	/**
	 * Replaces the whole value under "sent_noti"; SentNotificationStore passes either the full map
	 * as JSON or an empty string.
	 */
	public final void saveSent(String json) {
		prefs.putString("sent_noti", json);
	}
}

/*
 * Builds the PendingIntent that fires when a notification or one of its buttons is tapped. It
 * makes an activity, service or broadcast PendingIntent for the stored Intent, then passes it to
 * NotificationReceiver.createActionIntent and returns that result. The request code combines this
 * builder's prefix with the notification id, so different prefixes on one notification get
 * different codes.
 */
package ks.cm.antivirus.notification.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.c.debug.Logger;
import ks.cm.antivirus.common.match.PendingIntentUtil;

/**
 * Notification右侧按钮或者通知本身的点击action
 */
public final class NotificationActionBuilder {
	public final static int TYPE_ACTIVITY = 1;
	/**
	 * 单个按钮支持PendingIntent的类型
	 * for broadcast
	 */
	public final static int TYPE_BROADCAST = 2;
	/**
	 * for service
	 */
	public final  static int TYPE_SERVICE = 3;
	
	private byte idPrefix;
	private PendingIntent pendingIntent;
	private Intent intent;
	private int type;
	private int flags;
	/**
	 * The target kind starts as TYPE_ACTIVITY; flags go only to NotificationReceiver, not into the
	 * inner PendingIntent.
	 */
	public NotificationActionBuilder(final Intent intent, final byte idPrefix, final int flags){
		this.intent = intent;
		this.type = TYPE_ACTIVITY;
		this.idPrefix = idPrefix;
		this.flags = flags;
	}
	
	final PendingIntent build(final Context context, final int id, int delay, boolean withSelfUpdate){
		if (null != pendingIntent)
			return pendingIntent;
		// Request code example: prefix 2 and id 5 give 0x20000 | 0x1000000 | 5 = 16908293; ids of
		// 0x10000 or more overlap the prefix bits.
		PendingIntent pendingIntent = null;
		// 请求码：idPrefix 放在高位，低位为 notification id
		int uniqueId = idPrefix << 16 | 0x1000000 | id;
		switch(type) {
			case TYPE_ACTIVITY : {
				pendingIntent = PendingIntentUtil.getActivityPendingIntent(context, uniqueId, intent);
				break;
			}
			case TYPE_SERVICE : {
				pendingIntent = PendingIntent.getService(context, uniqueId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				// In this branch and in the broadcast branch, on API 17 and above the first
				// PendingIntent is cancelled and a new one is obtained under the same request
				// code.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (null != intent && null != pendingIntent) {
						pendingIntent.cancel();
					}
					pendingIntent = PendingIntent.getService(context, uniqueId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				}
				break;
			}
			case TYPE_BROADCAST : {
				pendingIntent = PendingIntent.getBroadcast(context, uniqueId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (null != intent && null != pendingIntent) {
						pendingIntent.cancel();
					}
					pendingIntent = PendingIntent.getBroadcast(context, uniqueId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				}
				break;
			}
			// An unknown type throws only when logging is on; otherwise a null PendingIntent is
			// passed to NotificationReceiver.
			default: {
				if (Logger.isLoggable())
					throw new IllegalArgumentException();
			}
		}
		final PendingIntent receiverIntent = NotificationReceiver.createActionIntent(context, idPrefix, pendingIntent, id, flags, withSelfUpdate, delay);
		return receiverIntent;
	}

}

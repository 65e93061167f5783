/*
 * Receives notification click, delete and auto-dismiss broadcasts, and builds the first two kinds.
 * createActionIntent wraps an optional real PendingIntent in a CLICK or DELETE broadcast to this
 * receiver. onReceiveTimed fires that real action, cancels the notification or forgets its record,
 * hands its auto-dismiss broadcast to AlarmScheduler.cancel and reports the matching status to
 * NotificationController. The real action travels in the real_action extra, which getRealAction
 * and setRealAction also read and write for ButtonRouterActivity.
 */
package ks.cm.antivirus.notification.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import com.alterel.security.SecureReceiver;
import com.alterel.security.alarm.AlarmScheduler;
import com.c.debug.Logger;

public class NotificationReceiver extends SecureReceiver {

	// mark delete notification
	/* package */ static final byte ID_WITHOUT_STATISTICS = 0x41;

	/**
	 * @param realAction Real action that this broadcast should fire. Setting this to null means ignoring the click event.
	 */
	/* package */ static PendingIntent createActionIntent(
			Context context,
			byte type,
			PendingIntent realAction,
			int tag,
			int id,
			boolean autoCancel,
			int policyId) {
		Intent intent = new Intent(context, NotificationReceiver.class);
		if (type != ID_WITHOUT_STATISTICS) {
			intent.setAction("CLICK");
			// The hex id category keeps CLICK intents for different ids distinct under
			// Intent.filterEquals, which ignores extras.
			intent.addCategory(Integer.toHexString(id));
		} else {
			intent.setAction("DELETE");
		}
		
		intent.putExtra("type", type);
		intent.putExtra("real_action", realAction);
		intent.putExtra("notification_id", tag);
		intent.putExtra("auto_cancel", autoCancel);
		intent.putExtra("create_time", System.currentTimeMillis());
		intent.putExtra("policy_id", policyId);

		// The request code is tag. FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the
		// same request code and intent, so the new extras take effect.
		return PendingIntent.getBroadcast(context, tag, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public static PendingIntent getRealAction(Intent i) {
		return i.getParcelableExtra("real_action");
	}

	public static void setRealAction(Intent i, PendingIntent realAction) {
		i.putExtra("real_action", realAction);
	}

	@Override
	public final void onReceiveTimed(Context context, Intent intent) {
		final String action = intent.getAction();
		// This is the tag that createActionIntent wrote, or -1 when the extra is absent.
		final int id = intent.getIntExtra("notification_id", -1);

		if (Logger.isLoggable()) {
			Logger.logDebug();
			Bundle bundle = intent.getExtras();
			for (String key : bundle.keySet()) {
				Logger.logDebug();
			}
		}

		// The intent must carry an action, because a switch on a null string throws
		// NullPointerException.
		switch (action) {
		case "CLICK":
			byte type = intent.getByteExtra("type", (byte)-1);
			Logger.logDebug();
			// A missing type reads as -1, so only type 1 skips the ACTION_CLOSE_SYSTEM_DIALOGS
			// broadcast.
			if (type != 1) {
				context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			}
			sendRealIntent(intent, id);

			// Defaults to true, so the notification is cancelled on the controller's worker
			// thread; when the flag is false, the notification stays and only its send record is
			// removed.
			final boolean autoCancel = intent.getBooleanExtra("auto_cancel", true);
			if (autoCancel) {
				// cancel this notification
				NotificationController.InstanceHolder.instance.cancelAsync(id, NotificationController.CANCEL_REASON_AUTOCANCEL);
			} else {
				SentNotificationStore.InstanceHolder.instance.removeRecord(id, true);
			}

			postAutoDismiss(context, id);
			NotificationController.InstanceHolder.instance.updateStatus(NotificationController.STATUS_CONGNIZE, id);
			break;

		case "DELETE":
			Logger.logDebug();
			sendRealIntent(intent, id);
			postAutoDismiss(context, id);
			SentNotificationStore.InstanceHolder.instance.removeRecord(id, true);
			NotificationController.InstanceHolder.instance.updateStatus(NotificationController.STATUS_DELETED, id);
			break;

		case "AUTO_DISMISS":
			Logger.logDebug();
			NotificationController.InstanceHolder.instance.cancelAsync(id, NotificationController.CANCEL_REASON_AUTODISMISS);
			// STATUS_DISMISSED falls to updateStatus's default branch and changes nothing.
			NotificationController.InstanceHolder.instance.updateStatus(NotificationController.STATUS_DISMISSED, id);

			// send real intent
			sendRealIntent(intent, id);

			break;
		}
	}

	/**
	 * A null real action, as in the DELETE broadcasts that build() creates, is skipped; a
	 * cancelled PendingIntent is only logged.
	 */
	private static void sendRealIntent(Intent intent, int id) {
		final PendingIntent realAction = intent.getParcelableExtra("real_action");
		Logger.logDebug();
		if (null != realAction) {
			try {
				realAction.send();
			} catch (PendingIntent.CanceledException e) {
				Logger.logDebug();
			}
		}
	}

	/**
	 * Hands the auto-dismiss broadcast of this id to the alarm scheduler.
	 */
	public static void postAutoDismiss(Context context, int id) {
		// Rebuilds the auto-dismiss broadcast for this id, with the same component, action,
		// category and request code, and passes it to AlarmScheduler.cancel. PendingIntent
		// identity ignores extras, so the null real_action makes no difference. The category uses
		// the decimal id, unlike the hex category on CLICK intents.
		Intent i = new Intent(context, NotificationReceiver.class);
		i.putExtra("notification_id", id);
		i.setAction("AUTO_DISMISS");
		i.addCategory(Integer.toString(id));
		i.putExtra("real_action", (Parcelable)null);
		final PendingIntent pending = PendingIntent.getBroadcast(context, id, i, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmScheduler.cancel(context, pending);
	}
}

/*
 * A single process-wide object that posts and cancels notifications and reports their status
 * changes to the SDK delegate as push tags. notify makes sure the notification channel exists on
 * Android O and later, records STATUS_SENT, then posts. cancelAsync queues cancelNow on a single
 * worker thread, so cancellations run in the order they were submitted. cancelNow removes the
 * notification, passes its auto-dismiss broadcast to AlarmScheduler.cancel and drops its stored
 * send record. Status changes produce tag calls only for ids first registered through
 * addPendingState, whose list is guarded by a private lock.
 */
package ks.cm.antivirus.notification.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import app.core.AppComponents;
import com.c.debug.Logger;
import ks.cm.antivirus.notification.internal.contract.NotificationItem;
import ks.cm.antivirus.notification.internal.policy.PolicyId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Controller that manages notifications.
 *
 */
public final class NotificationController {

	private LinkedHashMap<Integer, NotificationItem> notifications = new LinkedHashMap<Integer, NotificationItem>();
	private List<PolicyId> pendingStates = new ArrayList<PolicyId>();
	private final Object lock = new Object();
	/**
	 * Copied once when the singleton is created, so a later reassignment of IdLists.whitelistIds
	 * does not reach this set.
	 */
	private final HashSet<Integer> whitelistIds = new HashSet<Integer>(Arrays.asList(IdLists.whitelistIds));

	/**
	 * Holder idiom: the instance is created on first access to this class, and the JVM makes that
	 * initialization thread-safe; because the constructor is private, this is the only instance.
	 */
	public static final class InstanceHolder {
		public static final NotificationController instance = new NotificationController();
	}

	private NotificationController() {
		this.context = AppComponents.getInstance().context;
		this.notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.handler = new Handler(Looper.getMainLooper());
		// One worker with an unbounded queue runs tasks in submission order.
		// allowCoreThreadTimeOut lets that thread exit after 100 ms idle, and a new thread starts
		// with the next task.
		executor = new ThreadPoolExecutor(1, 1, 100, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
	}

	public static final int CANCEL_REASON_AUTOCANCEL = 1;
	public static final int CANCEL_REASON_AUTODISMISS = 2;

	public static final int STATUS_SENT = 1;
	public static final int STATUS_CONGNIZE = 2;
	public static final int STATUS_DELETED = 3;
	public static final int STATUS_DISMISSED = 4;
	public static final int STATUS_CANCELED = 5;

	public final Context context;
	private final NotificationManager notificationManager;
	private final Handler handler;
	private ThreadPoolExecutor executor;

	/**
	 * Cancel a notification asynchronously.
	 */
	public synchronized final void cancelAsync(final int id, final int reason) {
		executor.submit(new Runnable() {

			@Override
			public void run() {
				cancelNow(id, reason);
			}
		});
	}

	/**
	 * Cancel a notification. The notification will be cancelled immediately.
	 */
	public synchronized final void cancelNow(int id, int reason) {
		int policyId = 0;
		long createTime = -1;
		// The send record supplies the policy and send time; with no record, or with a policy of
		// 0, the defaults 0 and -1 remain.
		SentNotificationStore.SentRecord r = SentNotificationStore.InstanceHolder.instance.records.get(id);
		if (null != r && r.policy != 0) {
			policyId = r.policy;
			createTime = r.sent;
		}

		Bundle data = new Bundle();
		data.putInt("reason", reason);
		data.putInt("policy_id", policyId);
		data.putInt("cancel_group_id", 0);
		data.putLong("create_time", createTime);

		Logger.logDebug();

		notificationManager.cancel(id);
		// STATUS_CANCELED falls to updateStatus's default branch, so no tag call follows.
		InstanceHolder.instance.updateStatus(STATUS_CANCELED, id);
		NotificationReceiver.postAutoDismiss(context, id);
		SentNotificationStore.InstanceHolder.instance.remove(id);
	}

	public final void notify(final int id, final Notification notification) {
		Logger.logDebug();
		if (null == notificationManager) {
			return;
		}
		// Creating a channel whose id already exists adds no second channel. The id must match the
		// one NotificationBuilder.build sets.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("melratec", "111", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("des");
			notificationManager.createNotificationChannel(channel);
		}
		updateStatus(STATUS_SENT, id);
		notificationManager.notify(id, notification);
	}

	/**
	 * For each registered entry with this id, looks up the push id stored under the decimal string
	 * of the notification id and passes its string form to the delegate: SENT adds the tag,
	 * CONGNIZE removes it, DELETED replaces it, and any other mode does nothing. Example: with id
	 * 7 registered, mode STATUS_SENT and push id 42 stored for "7", the call is addTag("42").
	 */
	protected final <T extends NotificationItem> void updateStatus(int mode, final int id) {
		synchronized (lock) {
			for (PolicyId dataInfo : pendingStates) {
				if (id != dataInfo.id) {
					continue;
				}
				switch (mode) {
				case STATUS_SENT:
					int pushutid = PushIdStore.getInstance().getPushId(String.valueOf(id));
					NotificationProxy.delegate.addTag(String.valueOf(pushutid));
					break;
				case STATUS_CONGNIZE:
					int pushutids = PushIdStore.getInstance().getPushId(String.valueOf(id));
					NotificationProxy.delegate.removeTag(String.valueOf(pushutids));
					break;
				case STATUS_DELETED:
					int pushutidsDD = PushIdStore.getInstance().getPushId(String.valueOf(id));
					NotificationProxy.delegate.replaceTag(String.valueOf(pushutidsDD));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Ignores an entry whose id is already listed, so the first registration for an id stays in
	 * effect.
	 */
	public final void addPendingState(PolicyId dataInfo) {
		synchronized (lock) {
			int id = dataInfo.id;
			for (PolicyId info : pendingStates) {
				if (info.id == id) {
					return;
				}
			}

			pendingStates.add(dataInfo);
		}
	}

}

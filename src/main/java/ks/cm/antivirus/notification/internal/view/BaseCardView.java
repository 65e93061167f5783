package ks.cm.antivirus.notification.internal.view;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;

import app.resources.AppResources;
import ks.cm.antivirus.notification.internal.BuilderRunnable;
import ks.cm.antivirus.notification.internal.NotificationBuilder;
import ks.cm.antivirus.notification.internal.NotificationController;
import ks.cm.antivirus.notification.internal.NotificationProxy;
import ks.cm.antivirus.notification.internal.SentNotificationStore;
import ks.cm.antivirus.notification.internal.model.NotificationContent;
import ks.cm.antivirus.notification.internal.policy.PolicyId;

/**
 * A push shown in the custom notification layout: title, content text, the left image and the
 * icons; a tap opens the intent the host app gives. The notification id is the push's
 * open_action, the key NotificationParser stores the push id under, so the show, click and delete
 * reports carry that push id.
 */
public class BaseCardView implements NotificationView {

	protected final Context context;
	protected final NotificationContent content;
	protected final NotificationBuilder builder;

	public BaseCardView(Context context, NotificationContent content) {
		this.context = context;
		this.content = content;
		this.builder = new NotificationBuilder(Integer.valueOf(content.getAction()), context);
		builder.setTitle(content.title);
		builder.remoteViews.setText(AppResources.ViewIds.text, content.content);
		builder.imageUrl = content.leftUrl;
		ArrayList<String> icons = new ArrayList<String>();
		for (String icon : new String[] {content.icon1, content.icon2, content.icon3}) {
			if (!TextUtils.isEmpty(icon)) {
				icons.add(icon);
			}
		}
		builder.iconUrls = icons.isEmpty() ? null : icons;
	}

	/**
	 * What a tap on the notification opens; null for none.
	 */
	protected Intent getClickIntent() {
		return NotificationProxy.delegate.createIntent(builder.notificationId);
	}

	@Override
	public void show() {
		Intent click = getClickIntent();
		if (click != null) {
			builder.setContentIntent(click);
		}
		NotificationController controller = NotificationController.InstanceHolder.instance;
		// Registered first, so posting, clicking and deleting it report the push id.
		controller.addPendingState(new PolicyId(builder.notificationId));
		Notification notification = builder.build();
		controller.notify(builder.notificationId, notification);
		SentNotificationStore.InstanceHolder.instance.addRecord(builder.notificationId, System.currentTimeMillis(), builder.channel.getPolicyId());
		// Glide loads the images into the posted notification from the main thread.
		new Handler(Looper.getMainLooper()).post(new BuilderRunnable(controller, builder, notification));
	}
}

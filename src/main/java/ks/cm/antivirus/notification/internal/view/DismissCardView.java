package ks.cm.antivirus.notification.internal.view;

import android.content.Context;
import android.content.Intent;

import ks.cm.antivirus.notification.internal.model.NotificationContent;

/**
 * A card that only informs: a tap opens nothing, and the user dismisses it.
 */
public class DismissCardView extends BaseCardView {

	public DismissCardView(Context context, NotificationContent content) {
		super(context, content);
	}

	@Override
	protected Intent getClickIntent() {
		return null;
	}
}

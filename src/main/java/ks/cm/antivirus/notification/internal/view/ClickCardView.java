package ks.cm.antivirus.notification.internal.view;

import android.content.Context;

import ks.cm.antivirus.notification.internal.model.NotificationContent;

/**
 * A card that also shows the push's button text on the right.
 */
public class ClickCardView extends BaseCardView {

	public ClickCardView(Context context, NotificationContent content) {
		super(context, content);
		builder.setButtonText(content.buttonText);
	}
}

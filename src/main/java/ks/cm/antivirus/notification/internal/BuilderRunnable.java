/*
 * Runs a NotificationBuilder's two Glide loads for a Notification it has already built: first the
 * icon row through loadIcons, then the side image through loadImage. Both loads re-post that
 * notification as their bitmaps arrive.
 */
package ks.cm.antivirus.notification.internal;

import android.app.Notification;

/**
 * Loads the icons and the image of a built notification.
 */
public final class BuilderRunnable implements Runnable {

	final NotificationController controller;
	final NotificationBuilder builder;
	final Notification notification;

	public BuilderRunnable(NotificationController controller, NotificationBuilder builder, Notification notification) {
		super();
		this.controller = controller;
		this.builder = builder;
		this.notification = notification;
	}

	@Override
	public final void run() {
		builder.loadIcons(notification);
		builder.loadImage(notification);
	}
}

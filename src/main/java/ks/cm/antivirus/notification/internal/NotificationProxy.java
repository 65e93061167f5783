/*
 * Implements NotificationSdk by forwarding each call unchanged to the static delegate. The
 * delegate must be assigned before any call, because each method dereferences it.
 */
package ks.cm.antivirus.notification.internal;

import android.content.Intent;
import ks.cm.antivirus.notification.internal.contract.NotificationSdk;

/**
 * Forwards every call to the delegate.
 */
public final class NotificationProxy implements NotificationSdk {

	public static NotificationSdk delegate;

	@Override
	public final Intent createIntent(int id) {
		return delegate.createIntent(id);
	}

	@Override
	public final void addTag(String tag) {
		delegate.addTag(tag);
	}

	@Override
	public final void removeTag(String tag) {
		delegate.removeTag(tag);
	}

	@Override
	public final void replaceTag(String tag) {
		delegate.replaceTag(tag);
	}

	@Override
	public final void clearTag(String tag) {
		delegate.clearTag(tag);
	}
}

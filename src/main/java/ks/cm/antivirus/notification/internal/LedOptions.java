package ks.cm.antivirus.notification.internal;

import android.net.Uri;

/**
 * Priority, sound, vibration and LED settings NotificationBuilder applies when it has them.
 */
public final class LedOptions {
	public int priority;
	public int defaults;
	public Uri sound;
	public long[] vibrate;
	public int ledColor;
	public int ledOnMs;
	public int ledOffMs;
}

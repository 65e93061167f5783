/*
 * Holds the shared TAG string, set once in a static initializer.
 */
package ks.cm.antivirus.notification.internal;

public class Constants {

	public final static String TAG;

	static {
		TAG = "e";
	}
}

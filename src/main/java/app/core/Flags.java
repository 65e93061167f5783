/*
 * Global mutable switches used as static fields. They start false or zero except retryLimit, which
 * starts at 1, and cacheEnabled, which starts true.
 */
package app.core;

public final class Flags {

	public static boolean animationsEnabled;
	public static int retryLimit = 1;
	public static boolean offlineMode;
	public static boolean prefetchEnabled;
	public static boolean loggingEnabled;
	public static boolean debugMode;
	public static boolean cacheEnabled = true;
	public static boolean strictMode;

}

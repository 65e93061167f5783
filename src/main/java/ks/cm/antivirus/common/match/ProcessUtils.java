/*
 * Destroys a process if it is non-null, ignoring any exception the call throws.
 */
package ks.cm.antivirus.common.match;

public final class ProcessUtils {
	public static void destroyQuietly(final Process process) {
		try {
			if (process != null) {
				process.destroy();
			}
		} catch (Exception e) {
			new StringBuilder("destroyQuietly: ").append(e.getMessage());
		}
	}
}

/*
 * Stand-in for the desugar runtime's ThrowableExtension (Android's D8/desugar adds it to an APK; no registry serves it).
 * Only the members the app calls.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void printStackTrace(Throwable throwable, java.io.PrintWriter writer) {
        throwable.printStackTrace(writer);
    }
}

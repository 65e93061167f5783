/*
 * Classifies the current process once from its name and answers later queries from static flags.
 * detectProcess must run first, and it sets at most one flag. getProcessType and getProcessName
 * read the flags in a fixed priority order. The static initializer resolves the package name from
 * the application instance.
 */
package com.melratec.game.main.app;

import com.alterel.security.util.ApiLevelChecker;
import com.alterel.security.util.PackageUtils;

public final class ProcessUtils {
    /**
     * Package name of the app, which getProcessName also returns for the main process.
     */
    public static final String processName;

    private static boolean mainProcess;
    private static boolean dogProcess;
    private static boolean gameProcess;
    private static boolean crashReportProcess;
    private static boolean downloaderProcess;
    private static Thread mainThread;

    public static int getProcessType() {
        // Checks the flags in the order main, dog, game, downloader. The CrashReport process has
        // no number, so like an unrecognised name it yields -1.
        return mainProcess ? 1 : (dogProcess ? 2 : (gameProcess ? 3 : (downloaderProcess ? 4 : -1)));
    }

    /**
     * Secondary processes return only their suffix, for example ":dog", while the main process
     * returns the full package name. Before detection, or for an unknown name, the result is null.
     */
    public static String getProcessName() {
        return mainProcess ? processName : (dogProcess ? ":dog" : (gameProcess ?
                ":game" : (crashReportProcess ? ":CrashReport" : (downloaderProcess ? ":downloader" : null))));
    }

    static {
        // Needs MelraTecApplication's instance, so this class must not load before the application
        // constructor runs.
        processName = PackageUtils.getPackageNameOrDefault(MelraTecApplication.getInstance());
    }

    public static void detectProcess(String processName) {
        mainThread = Thread.currentThread();

        // A name without a colon, such as the bare package name, is the main process. The checks
        // below use contains and stop at the first match, so a name holding two markers takes the
        // earlier one.
        if (!processName.contains(":")) {
            mainProcess = true;
            return;
        }

        if (processName.contains(":dog")) {
            dogProcess = true;
            return;
        }

        if (processName.contains(":CrashReport")) {
            crashReportProcess = true;
            return;
        }

        if (processName.contains(":game")) {
            gameProcess = true;
            return;
        }

        if (processName.contains(":downloader")) {
            downloaderProcess = true;
        }
    }

    public static boolean isMainProcess() {
        ApiLevelChecker.doNothing();
        return mainProcess;
    }

    public static boolean isDogProcess() {
        ApiLevelChecker.doNothing();
        return dogProcess;
    }

    public static boolean isGameProcess() {
        ApiLevelChecker.doNothing();
        return gameProcess;
    }
}

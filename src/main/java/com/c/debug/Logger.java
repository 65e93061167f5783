/*
 * Formats log lines tagged with the calling class, method and line, and hands them to a background
 * thread that appends them to a per-process file. logToFile builds the text with buildMessage,
 * takes the shared LogWriter and the lazily cached file name, then posts a LogWriter.WriteTask to
 * AsyncThread's file log thread, so the disk write happens off the caller's thread. The level
 * methods each assign a LogLevel constant, and isLoggable combines three Flags switches.
 */
package com.c.debug;

import app.core.AppComponents;
import app.core.Flags;
import com.alterel.security.thread.AsyncThread;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class Logger {
    private static final Object lock = new Object();
    private static String logFileName;
    
    /**
     * Returns as soon as the task is queued; the line reaches the file later, in the order tasks
     * run on the file log thread.
     */
    public static void logToFile(final String tag, final String msg) {
        final int level = LogLevel.DEBUG;
        final String logInfo = buildMessage(tag, msg);
        final LogWriter logWriter = LogWriter.getInstance();
        final String fileName = getLogFileName();
        AsyncThread.getFileLogThread().post(new LogWriter.WriteTask(logWriter, fileName, logInfo));
    }
    
    public static void log() {
        logVerbose();
    }
    
    public static void logVerbose() {
        final int level = LogLevel.VERBOSE;
    }
    
    public static void logDebug() {
        final int level = LogLevel.DEBUG;
    }
    
    public static void logError() {
        final int level = LogLevel.ERROR;
    }
    
    public static void logInfo() {
        final int level = LogLevel.INFO;
    }
    
    public static void logException(final Throwable thr) {
        final int level = LogLevel.INFO;
        if (thr == null) {
            return;
        }
        
        ThrowableExtension.printStackTrace(thr);
    }
    
    /**
     * Appends the caller's location to the message; if anything throws, the plain msg is returned
     * instead.
     */
    private static String buildMessage(final String tag, final String msg) {
        String result = msg;
        
        try {
            final Throwable t = new Throwable();
            final StackTraceElement[] elements = t.getStackTrace();
            String className = null;
            String methodName = null;
            int lineNumber = 0;
            
            // Index 0 is buildMessage and index 1 is logToFile, so index 2 is whoever called
            // logToFile; with a shorter trace the class and method print as "null" and the line as
            // 0.
            if (elements.length >= 3) {
                final StackTraceElement e = elements[2];
                final String name = e.getClassName();
                // The dot is escaped because split takes a regex, so "com.example.Foo" yields
                // "Foo".
                final String[] nameParts = name.split("\\.");
                className = nameParts.length > 0 ? nameParts[nameParts.length - 1] : name;
                methodName = e.getMethodName();
                lineNumber = e.getLineNumber();
            }
            result = String.format("[%s] %s    --------[%s:%s:ln%d]",
                    tag,
                    msg,
                    className,
                    methodName,
                    lineNumber
                    );
        } catch (final Throwable e) {
            
        }
        return result;
    }
    
    private static String getLogFileName() {
        if (logFileName == null) {
            synchronized (lock) {
                // Checked again under the lock so two threads that both passed the first check do
                // not each build the name.
                if (logFileName == null) {
                    // The process name keeps processes of one app from writing to the same file.
                    logFileName = AppComponents.getInstance().helper.getProcessName()
                            + "_logcat.txt";
                }
            }
        }
        return logFileName;
    }
    
    public static boolean isLoggable() {
        // Parsed as (loggingEnabled || strictMode) ? offlineMode : false, so the result is true
        // only when offlineMode is set and at least one of the other two flags is set.
        return Flags.loggingEnabled || Flags.strictMode ? Flags.offlineMode : false;
    }
    
    public static boolean isDebug() {
        return isLoggable();
    }
    
    public static boolean isDebugMode() {
        return isLoggable();
    }
    
    /**
     * LogWriter flushes and closes the file after every line, so nothing is left to write here.
     */
    public static void flush() {
    }
    
    /**
     * Log level constants
     */
    private static final class LogLevel {
        static public final int VERBOSE = 0x01;
        static public final int DEBUG = 0x02;
        static public final int INFO = 0x03;
        static public final int ERROR = 0x04;
        
        /**
         * Holds the levels in ascending order, VERBOSE (1) through ERROR (4).
         */
        private final static int[] levels = {
                VERBOSE,
                DEBUG,
                INFO,
                ERROR };
        
        protected LogLevel() {
        }
    }

}

/*
 * Writes crash reports to text files and then hands uncaught exceptions to the handler that was
 * the default before this one. uncaughtException and reportException both go through
 * outputCrashLog. It trims older crash_ files, computes a signature into the shared static
 * dumpKey, then writes a header from writeFileHeader followed by the message and stack traces,
 * once to a per-crash file and once to a fixed last.crash file. notifySoException instead captures
 * recent logcat output and writes it through outputJniCrashLog. After writing, uncaughtException
 * may upload the dump under dumpKey, so outputCrashLog must set dumpKey before it is read there.
 */
package com.melratec.game.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alterel.security.util.DeviceInfo;
import com.alterel.security.util.MemInfo;
import com.alterel.security.util.NetworkUtils;
import com.alterel.security.util.PackageUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.crash.report.CrashSignature;
import com.melratec.game.hack.crashanalysis.SMCustomException;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.utils.DialogUtils;
import com.melratec.game.utils.ProcessFileUtils;
import com.melratec.game.utils.VersionFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ks.cm.antivirus.common.channel.ChannelHelper;
import ks.cm.antivirus.common.match.IoUtil;
import ks.cm.antivirus.common.match.ProcessUtils;
import ks.cm.antivirus.common.match.StoragePathUtil;

/**
 * Only one instance is created, through getInstance; the state every call path relies on (previous
 * handler, last crash time, log directory, dump key) is static and shared.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Handler that was the default when getInstance first ran; uncaughtException forwards to it as
     * its last step.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;
    private static MyCrashHandler instance;
    /**
     * Wall-clock ms of the last crash whose time was saved to preferences; it limits that
     * preference write to once per 10 seconds.
     */
    private static long lastCrashTime = 0;

    public static String extraInfo = "";
    public boolean enabled = false;
    public static String logTag;

    /**
     * Set once getLogDir has chosen a directory; after that the cached logDir is returned even if
     * storage state changes.
     */
    private static boolean logDirResolved;
    private static String logDir;
    /**
     * Signature of the latest crash, read by writeFileHeader, by uncaughtException and by the
     * dumpkey trailer; it stays "0" until a crash is processed.
     */
    private static String dumpKey = "0";

    /**
     * Picks a minidump directory on external storage when storage is mounted and the directory can
     * be created or already exists, otherwise a fixed app-private path; callers append file names
     * to the result by plain concatenation, so it serves as a path prefix.
     */
    public static String getLogDir() {
        if (!logDirResolved) {
            boolean external = android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
            if (external) {
                String path = StoragePathUtil.getExternalDirPath("minidump");
                File file = new File(path);
                // The mkdir result is ignored; exists() covers both a newly made directory and one
                // left from an earlier run.
                file.mkdir();
                if (file.exists()) {
                    logDir = path;
                } else {
                    logDir = "/data/data/com.melratec.game.music.pianotiles/app_log/";
                }
            } else {
                logDir = "/data/data/com.melratec.game.music.pianotiles/app_log/";
            }

            logDirResolved = true;
        }
        return logDir;
    }

    /**
     * Synchronized so concurrent first calls create one instance. The previous default handler is
     * captured only at first creation, so this must run before the instance is installed as the
     * default handler, or forwarding in uncaughtException would reach this instance again.
     */
    public static synchronized MyCrashHandler getInstance() {
        if (instance == null) {
            instance = new MyCrashHandler();
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        return instance;
    }

    /**
     * A null array is a no-op; a failed delete is ignored and the loop continues.
     */
    public static void deleteFiles(File[] files) {
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Snapshot of identity fields used by the header and the upload: formatted version, Android
     * ID, application flags and channel.
     */
    private final class CrashInfo {
        String deviceId;
        String versionName;
        int appFlags = 0;
        String channel;

        CrashInfo(String deviceId, String versionName, int appFlags, String channel) {
            this.deviceId = deviceId;
            this.versionName = versionName;
            this.appFlags = appFlags;
            this.channel = channel;
        }
    }

    /**
     * If any lookup throws, deviceId and versionName go back to empty, while channelId and
     * appFlags keep whatever was set before the failure; for example, a channel already read
     * survives a failing getApplicationInfo.
     */
    private CrashInfo collectCrashInfo() {
        String versionName = "";
        String channelId = "";
        String deviceId = "";
        int appFlags = 0;

        try {
            Context context = MelraTecApplication.getInstance();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = VersionFormatter.formatVersion(pi.versionCode);

            deviceId = DeviceInfo.getAndroidId(context);
            channelId = ChannelHelper.getChannelId();
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo != null) {
                appFlags = appInfo.flags;
            }
        } catch (Exception e) {
            deviceId = "";
            versionName = "";
        }

        return new CrashInfo(deviceId, versionName, appFlags, channelId);
    }

    /**
     * Deletes every entry after the first three of the sorted list and leaves three, so at most
     * four remain after the next write. With five files listed, indices 3 and 4 are deleted.
     */
    private void trimOldCrashFiles() {
        // listCrashFiles returns names in descending order, which for a single version string puts
        // the newest first, so the three kept are the most recent; null means the directory is
        // missing or has no match.
        final File[] crashFiles = listCrashFiles("crash_");
        if (crashFiles != null && crashFiles.length > 3) {
            for (int i = 3, e = crashFiles.length; i < e; ++i) {
                crashFiles[i].delete();
            }
        }
    }

    /**
     * Ensures the log directory exists before a writer opens a file in it; mkdir creates only the
     * last path level.
     */
    private String buildCrashFilePath() {
        // filename: crash_<versionName>_<date>.txt
        final CrashInfo info = collectCrashInfo();
        final String dir = getLogDir();
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdir();
        }
        // Locale.US keeps the timestamp digits ASCII whatever the device locale, so names compare
        // consistently in listCrashFiles.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String date = sdf.format(new Date());
        return getLogDir() + "crash_" + info.versionName + "_" +
                date + ".txt";
    }

    // write device, process and memory info at the top of a crash file
    private void writeFileHeader(FileWriter writer, boolean isSoException) throws IOException {
        final MelraTecApplication context = MelraTecApplication.getInstance();
        final CrashInfo info = collectCrashInfo();

        writer.write("-----infromation----\n");
        writer.write("flavor=cn_pt2\n");
        writer.write("me=" + info.versionName + "\n");
        writer.write("codeme=" + MelraTecApplication.VERSION_TAG + "\n");
        writer.write("appflags=" + String.valueOf(info.appFlags) + "\n");
        // debug is true only when the FLAG_DEBUGGABLE bit is set in the application flags.
        writer.write("debug=" + String.valueOf((info.appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) + "\n");
        writer.write("androidid=" + info.deviceId + "\n");
        // SystemProperties.get returns the given default "unknown" when a property is absent, so
        // each of these lines is present in every header.
        writer.write("board=" + SystemProperties.get("ro.product.board", "unknown") + "\n");
        writer.write("bootloader=" + SystemProperties.get("ro.bootloader", "unknown") + "\n");
        writer.write("brand=" + SystemProperties.get("ro.product.brand", "unknown") + "\n");
        writer.write("cpu_abi=" + SystemProperties.get("ro.product.cpu.abi", "unknown") + "\n");
        writer.write("cpu_abi2=" + SystemProperties.get("ro.product.cpu.abi2", "unknown") + "\n");
        writer.write("device=" + SystemProperties.get("ro.product.device", "unknown") + "\n");
        writer.write("display=" + SystemProperties.get("ro.build.display.id", "unknown") + "\n");
        writer.write("fingerprint=" + SystemProperties.get("ro.build.fingerprint", "unknown") + "\n");
        writer.write("hardware=" + SystemProperties.get("ro.hardware", "unknown") + "\n");
        writer.write("host=" + SystemProperties.get("ro.build.host", "unknown") + "\n");
        writer.write("id=" + SystemProperties.get("ro.build.id", "unknown") + "\n");
        writer.write("manufacturer=" + SystemProperties.get("ro.product.manufacturer", "unknown") + "\n");
        writer.write("model=" + SystemProperties.get("ro.product.model", "unknown") + "\n");
        writer.write("product=" + SystemProperties.get("ro.product.name", "unknown") + "\n");
        writer.write("radio=" + SystemProperties.get("gsm.version.baseband", "unknown") + "\n");
        writer.write("tags=" + SystemProperties.get("ro.build.tags", "unknown") + "\n");
        writer.write("type=" + SystemProperties.get("ro.build.type", "unknown") + "\n");
        writer.write("user=" + SystemProperties.get("ro.build.user", "unknown") + "\n");
        writer.write("codename=" + SystemProperties.get("ro.build.version.codename", "unknown") + "\n");
        writer.write("incremental=" + SystemProperties.get("ro.build.version.incremental", "unknown") + "\n");
        writer.write("release=" + SystemProperties.get("ro.build.version.release", "unknown") + "\n");
        writer.write("sdk=" + SystemProperties.get("ro.build.version.sdk", "unknown") + "\n");
        // This line has no trailing newline, so every later field starts with its own \n.
        writer.write("nativefd=" + isSoException);

        // Each optional group has its own catch so one failing lookup does not drop the fields
        // after it; the memory and storage blocks below have none, so an exception there ends the
        // header and reaches the caller.
        try {
            writer.write("\nlanguage=" + DialogUtils.getLocaleLanguageCode(context));
        } catch (Exception e) {
            new StringBuilder("writeFileHeader: ").append(e.getMessage());
        }

        try {
            writer.write("\nchannel=" + ChannelHelper.getChannelId());
            writer.write("\ngpchannel=" + ChannelHelper.getSecondaryChannelId());
        } catch (Exception e) {
            new StringBuilder("writeFileHeader: ").append(e.getMessage());
        }

        try {
            final int curPid = android.os.Process.myPid();
            final String procName = ProcessFileUtils.getProcessName(curPid);
            writer.write("\nprocname=" + procName);
             // try to get foreground activity
            final ActivityManager am = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            // Asks only for the top task; its top activity is recorded when the list is non-empty.
            final List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
                writer.write("\nforegact=" + runningTaskInfo.get(0).topActivity);
            }
        } catch (Throwable e) {
            new StringBuilder("writeFileHeader: ").append(e.getMessage());
        }

        // memory info
        long totalMemSize = MemInfo.getTotalMemory();

        final ActivityManager activityMgr = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityMgr.getMemoryInfo(mi);
        // availMem is in bytes; dividing by 1024 gives KB, e.g. 2147483648 bytes becomes 2097152
        // KB, matching the other KB fields.
        long freeMemSize = mi.availMem / 1024;

        final Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);

        writer.write("\n\n----Memory Info----");
        writer.write("\nPhysicalMemTotal (KB):" + totalMemSize);
        writer.write("\nPhysicalMemAvail (KB):" + freeMemSize);
        writer.write("\ndalvikPss (KB):" + memInfo.dalvikPss);
        writer.write("\nnativePss (KB):" + memInfo.nativePss);
        writer.write("\notherPss (KB):" + memInfo.otherPss);
        writer.write("\ndalvikPrivateDirty (KB):" + memInfo.dalvikPrivateDirty);
        writer.write("\nnativePrivateDirty (KB):" + memInfo.nativePrivateDirty);
        writer.write("\notherPrivateDirty (KB):" + memInfo.otherPrivateDirty);
        writer.write("\ndalvikSharedDirty (KB):" + memInfo.dalvikSharedDirty);
        writer.write("\nnativeSharedDirty (KB):" + memInfo.nativeSharedDirty);
        writer.write("\notherSharedDirty (KB):" + memInfo.otherSharedDirty);

        final int pid = android.os.Process.myPid();
        // For outputCrashLog, dumpKey holds the current crash's computed signature at this point;
        // for outputJniCrashLog it still holds the previous one. Only two fixed signatures add the
        // process memory maps.
        if (dumpKey.equals("2748538745") || dumpKey.equals("3528719692")) {
            writer.write("\n\n-----dump smaps-----\n\n");
            ProcessFileUtils.dumpProcessMaps(pid, writer);
        }

        // storage info
        final File dataDir = Environment.getDataDirectory();
        // StatFs block counts are raw; usable bytes are AvailableBlocks times BlockSize, e.g. 1000
        // blocks of 4096 bytes give 4096000 bytes.
        if (dataDir != null) {
            writer.write("\n\n----Storage Info----");
            final StatFs statFS = new StatFs(dataDir.getAbsolutePath());
            writer.write("\nAvailableBlocks: " + statFS.getAvailableBlocks());
            writer.write("\nBlockCount: " + statFS.getBlockCount());
            writer.write("\nBlockSize: " + statFS.getBlockSize());
            writer.write("\nFreeBlocks: " + statFS.getFreeBlocks());
        }

        // ext info
        writer.write("\n\n----Ext Info----");
        try {
            writer.write("\nSystemRealTime(s): "
                    + String.valueOf(SystemClock.elapsedRealtime() / 1000));
            writer.write("\nAppElapsedTime(s): "
                    + (SystemClock.elapsedRealtime() - MelraTecApplication.getInstance().startTime) / 1000);
            writer.write("\nProcessStartTime: " + ProcessFileUtils.listProcEntry(pid));
            final long lastUpdateTime = PackageUtils.getLastUpdateTime(MelraTecApplication
                    .getInstance());
            final long now = System.currentTimeMillis();
            writer.write("\nLastUpdateTime: " + lastUpdateTime);
            // Uses the same now that is written as CrashTime, so CrashTime minus UpdatedSince
            // gives LastUpdateTime back.
            writer.write("\nUpdatedSince: " + (now - lastUpdateTime));
            writer.write("\nCrashTime: " + now);
            writer.write("\nNetworkAvailable: "
                    + NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance()
                            .getApplicationContext()));
        } catch (Throwable e) {
            new StringBuilder("writeFileHeader: ").append(e.getMessage());
        }
    }

    /**
     * Follows getCause to the end of the chain and returns the innermost trace: for A caused by B
     * caused by C it returns C's trace. A null input returns null.
     */
    private static StackTraceElement[] getRootStackTrace(Throwable e) {
        StackTraceElement[] trace = null;
        for (Throwable t = e; t != null; t = t.getCause()) {
            trace = t.getStackTrace();
        }
        return trace;
    }

    /**
     * Rate limiting and trimming sit in their own try, so a preference or file failure still lets
     * the crash file be written.
     */
    private void outputCrashLog(Throwable e, boolean isSoException) {
        try {
            // record the crash time at most once every 10 seconds
            if (System.currentTimeMillis() - lastCrashTime > 10000) {
                lastCrashTime = System.currentTimeMillis();
                GlobalPref.getInstance(0).putLong("last_bug_carsh_time",
                        System.currentTimeMillis());
            }

            // discard old crash files first, then write new crash file
            trimOldCrashFiles();
        } catch (Exception ex) {
            new StringBuilder("outputCrashLog: ").append(ex.getMessage());
        }

        try {
            // dump keys
            if (TextUtils.isEmpty(null)) {
                try {
                    StackTraceElement[] stackTrace = getRootStackTrace(e);
                    dumpKey = CrashSignature.computeCrashId(e, stackTrace);
                } catch (Exception e1) {
                    dumpKey = "1000";
                }
            } else {
                dumpKey = null;
                isSoException = true;
            }

            File file = new File(buildCrashFilePath());
            // A second copy goes to a fixed name in the logs directory, and each crash overwrites
            // it with the latest report.
            final File feedBackFilePath = new File(StoragePathUtil.getExternalDirPath("logs") + "/last.crash");
            new StringBuilder("feedbackFile = ").append(feedBackFilePath.getAbsolutePath());
            com.c.debug.Logger.logVerbose();

            FileWriter feedbackFileWriter = null;
            FileWriter fileWriter = null;
            PrintWriter printWriter = null;
            PrintWriter feedbackPrintWriter = null;
            try {
                fileWriter = new FileWriter(file);
                // Both writers are opened before any write; if the second one fails, the first
                // file is left empty and the finally block closes it.
                feedbackFileWriter = new FileWriter(feedBackFilePath);

                // The header is built separately for each file, so every lookup runs twice and
                // time values such as CrashTime may differ slightly between the two copies.
                writeFileHeader(fileWriter, isSoException);
                writeFileHeader(feedbackFileWriter, isSoException);

                fileWriter.write("\n\n----exception localized message----\n");
                feedbackFileWriter.write("\n\n----exception localized message----\n");
                String msg = e.getLocalizedMessage();
                if (msg != null) {
                    fileWriter.write(msg);
                    feedbackFileWriter.write(msg);
                }

                fileWriter.write("\n\n----exception stack trace----\n");
                feedbackFileWriter.write("\n\n----exception stack trace----\n");
                printWriter = new PrintWriter(fileWriter);
                feedbackPrintWriter = new PrintWriter(feedbackFileWriter);
                // Walks the cause chain and prints each throwable's trace to both files; when
                // isSoException is set and logging is enabled, the trace is also rendered to a
                // string for the error log.
                while (e != null) {
                    ThrowableExtension.printStackTrace(e, printWriter);
                    ThrowableExtension.printStackTrace(e, feedbackPrintWriter);

                    if (com.c.debug.Logger.isLoggable() && isSoException) {
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        ThrowableExtension.printStackTrace(e, pw);
                        String errorStr = sw.toString();
                        com.c.debug.Logger.logError();
                    }
                    e = e.getCause();
                }

                // The dumpkey trailer closes each file, so the key recorded matches the one used
                // for the maps check and for the upload.
                fileWriter.write("-----dumpkey----");
                fileWriter.write("\ndumpkey=" + dumpKey + "\n\n");
                feedbackFileWriter.write("-----dumpkey----");
                feedbackFileWriter.write("\ndumpkey=" + dumpKey + "\n\n");

            } finally {
                // Closing a PrintWriter closes the FileWriter beneath it; the separate closes
                // still close a FileWriter whose PrintWriter was never made.
                IoUtil.closeQuietly(printWriter);
                IoUtil.closeQuietly(fileWriter);
                IoUtil.closeQuietly(feedbackPrintWriter);
                IoUtil.closeQuietly(feedbackFileWriter);
            }

        } catch (Exception ex) {
            // Any failure is printed and swallowed, so uncaughtException still goes on to the
            // upload and to forwarding.
            ThrowableExtension.printStackTrace(ex);
        }
    }

    /**
     * Returns matching files in descending name order, or null when the directory is missing,
     * cannot be listed or has no match. Each File is rebuilt from getLogDir plus the name.
     */
    public final File[] listCrashFiles(final String prefix) {
        File dir = new File(getLogDir());
        if (!dir.exists()) {
            return null;
        }

        FilenameFilter filter = new FilenameFilter() {
            @Override
            public final boolean accept(File dir, String name) {
                return name.startsWith(prefix);
            }
        };

        String[] fileNames = dir.list(filter);
        if (fileNames == null || fileNames.length == 0) {
            return null;
        }

        // The raw Comparator casts both to String, and s2.compareTo(s1) reverses natural order.
        // The comparison is textual, not numeric: crash_5_x sorts before crash_10_x because '5' is
        // greater than '1'.
        Arrays.sort(fileNames, new Comparator() {

            @Override
            public final int compare(Object o1, Object o2) {
                String s1 = (String) o1;
                String s2 = (String) o2;
                return s2.compareTo(s1);
            }
        });

        File[] newestFiles = new File[fileNames.length];
        for (int i = 0; i < fileNames.length; ++i) {
            newestFiles[i] = new File(getLogDir() + fileNames[i]);
        }

        return newestFiles;
    }

    /**
     * Records a caught exception: wraps it with the key and flags it as native, so the header
     * shows nativefd=true. Unlike uncaughtException, nothing is uploaded or forwarded.
     */
    public final void reportException(Throwable e, String key) {
        outputCrashLog(new SMCustomException(e, key), true);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // handle exception
        com.c.debug.Logger.logVerbose();
        ex.getMessage();
        com.c.debug.Logger.logException(ex);
        com.c.debug.Logger.logVerbose();
        outputCrashLog(ex, false);
        try {
            if (GlobalPref.getInstance(0).getBoolean("enable_send_mess", true)) {
                // Keys of exactly four characters that start with 3 are not uploaded: "3012" is
                // skipped, while "1000" or "30120" is sent. A null key also goes to upload.
                if (dumpKey != null && dumpKey.length() == 4 && dumpKey.startsWith("3")) {
                    com.c.debug.Logger.logVerbose();
                } else {
                    final MelraTecApplication context = MelraTecApplication.getInstance();
                    final CrashInfo info = collectCrashInfo();
                    int pid = android.os.Process.myPid();
                    String pname;
                    try {
                        // The process name falls back to the package name when it is empty or when
                        // the lookup throws; on OutOfMemoryError a gc is requested before using
                        // the same fallback.
                        pname = ProcessFileUtils.getProcessName(pid);
                        if (TextUtils.isEmpty(pname)) {
                            pname = PackageUtils.getPackageNameOrDefault(context);
                        }
                    } catch (Exception e) {
                        pname = PackageUtils.getPackageNameOrDefault(context);
                    } catch (OutOfMemoryError e2) {
                        System.gc();
                        pname = PackageUtils.getPackageNameOrDefault(context);
                    }
                    CrashSignature.uploadCrashDump(dumpKey, PackageUtils.getPackageNameOrDefault((Context) context), info.versionName,
                            pname, info.versionName, info.deviceId, info.channel);
                }
            }
        } catch (Exception e) {
            new StringBuilder("CheckOnlineSolution: ").append(e.getMessage());
        }

        // pass on to the previous default handler
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, ex);
        }
    }

    /**
     * Keep stops code shrinking from removing or renaming this method, so lookups by name still
     * find it.
     */
    @Keep
    public static void notifySoException() {
        ThrowableExtension.printStackTrace(new RuntimeException("=====Current Thread Stack Trace===="));
        // On API 16 and above the method stops after printing the current stack; only older
        // releases go on to read logcat.
        if (Build.VERSION.SDK_INT >= 16) {
            return;
        }
        Process process = null;
        BufferedReader reader = null;
        try {
            // -d dumps the buffer and exits, so readLine reaches end of stream; the filter keeps
            // warnings and above from the main buffer in threadtime format.
            process = Runtime.getRuntime().exec(
                    new String[] {
                            "logcat", "-d", "-v", "threadtime", "-b", "main", "*:W"
                    });
            if (process == null) {
                return;
            }
            ArrayList<String> logLines = new ArrayList<String>();
            ArrayList<String> restTmpLines = new ArrayList<String>();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                // keep only the most recent lines of the log
                String line = null;
                while ((line = reader.readLine()) != null) {
                    logLines.add(line);
                    if (logLines.size() > 80) {
                        restTmpLines.clear();
                        restTmpLines.addAll(logLines);
                        logLines.clear();
                    }
                }
                StringBuilder builder = new StringBuilder();
                if (restTmpLines.size() > 0) {
                    for (String str : restTmpLines) {
                        builder.append(str);
                        builder.append("\n");
                    }
                }
                if (logLines.size() > 0) {
                    for (String str : logLines) {
                        builder.append(str);
                        builder.append("\n");
                    }
                }
                logLines.clear();
                restTmpLines.clear();
                // getInstance is used because this method is static; it creates the handler if
                // this is the first call.
                getInstance().outputJniCrashLog(builder.toString());
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } catch (IOException e) {
            com.c.debug.Logger.logInfo();
            ThrowableExtension.printStackTrace(e);
        } finally {
            IoUtil.closeQuietly(reader);
            ProcessUtils.destroyQuietly(process);
        }
    }

    /**
     * Writes a logcat-based report to a new crash file with the same header, but with no feedback
     * copy and no rate limiting of the crash-time preference.
     */
    private void outputJniCrashLog(String errorLog) {
        FileWriter fileWriter = null;
        try {
            try {
                GlobalPref pref = GlobalPref.getInstance(0);
                try {
                    // Only AssertionError is caught here; any other exception from the preference
                    // skips the file and goes to the outer catch.
                    pref.putLong("last_bug_carsh_time", System.currentTimeMillis());
                } catch (AssertionError e) {
                    new StringBuilder("outputJniCrashLog: ").append(e.getMessage());
                }

                // discard old crash files first, then write new crash file
                trimOldCrashFiles();

                File file = new File(buildCrashFilePath());
                fileWriter = new FileWriter(file);

                // The header is written before dumpKey is set below, so its maps check uses the
                // previous crash's key.
                writeFileHeader(fileWriter, false);
                fileWriter.write("\r\n----exception logcat content----\n");
                fileWriter.write(errorLog);

                com.c.debug.Logger.logVerbose();

                // dumpKey ends as "2000" whether writing succeeds or fails, since the catch below
                // sets it too.
                dumpKey = "2000";
                fileWriter.write("-----dumpkey----");
                fileWriter.write("\ndumpkey=" + dumpKey + "\n\n");
            } finally {
                IoUtil.closeQuietly(fileWriter);
            }

        } catch (Exception ex) {
            dumpKey = "2000";
        }
    }
}

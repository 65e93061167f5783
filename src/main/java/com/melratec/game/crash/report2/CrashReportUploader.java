/*
 * Zips pending crash and ANR log files and uploads them, deleting the source files once an upload
 * succeeds. UploadThread does the work: it lists files by prefix from MyCrashHandler, applies a
 * rate limit kept in GlobalPref as a count and a last-upload time, and calls zipAndUpload once for
 * each kind of file. Up to three passes may run at least 30 minutes apart. After that, the next
 * pass must wait a day from the last one and resets the count to zero.
 */
package com.melratec.game.crash.report2;

import android.content.Context;

import com.alterel.security.util.PackageUtils;
import com.melratec.game.crash.MyCrashHandler;
import com.melratec.game.crash.report.CrashFileUploader;
import com.melratec.game.main.sp.GlobalPref;
import com.melratec.game.utils.ZipUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 将文件打包，上传至服务器，并在成功后将上传的警告删除。当天报告个数不超过上限。
 */
public final class CrashReportUploader {

    /**
     * Used only to read the app version code for the remote file name.
     */
    final Context context;

    public CrashReportUploader(Context context) {
        this.context = context;
    }

    /**
     * Builds the zip path as dumpFile, plus a separator if one is missing, plus "crash.zip"; for
     * example, "/data/logs" becomes "/data/logs/crash.zip". A null dumpFile, or a null or empty
     * file array, means nothing is uploaded.
     */
    static void zipAndUpload(CrashReportUploader uploader, File[] files, String dumpFile, String type) {
        if (files != null && files.length != 0) {
            String zipFileName = null;
            if (dumpFile != null) {
                StringBuilder tmpName = new StringBuilder();
                if (dumpFile != null && dumpFile.length() != 0)
                {
                    char c = dumpFile.charAt(dumpFile.length() - 1);
                    if (c != File.separatorChar){
                        dumpFile += File.separatorChar;
                    }
                }
                else{
                    // An empty directory string falls back to the root separator, giving
                    // "/crash.zip".
                    dumpFile = File.separator;
                }
                tmpName.append(dumpFile);
                tmpName.append("crash.zip");
                zipFileName = tmpName.toString();
            }
            if (zipFileName != null) {
                final File zipFile = new File(zipFileName);
                // Removes any zip already at this path before packing.
                zipFile.delete();
                if (ZipUtils.createZipFiles(files, zipFile)) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                    String dateStamp = dateFormat.format(new Date());
                    // The remote name joins the fixed prefix, the version code and a
                    // yyyyMMdd_HHmmss timestamp (formatted in Locale.US) with triple underscores
                    // and adds ".zip". The source files are deleted only when uploadFile returns
                    // true.
                    if (CrashFileUploader.uploadFile("mobileduba___" + PackageUtils.getVersionCode(uploader.context) + "___" + dateStamp + ".zip",
                            type, zipFile)) {
                        MyCrashHandler.getInstance().deleteFiles(files);
                    }
                }
                // The archive is removed whether or not zipping or uploading succeeded.
                zipFile.delete();
            }
        }
    }

    /**
     * Runs one rate-limited upload pass; it lists, zips and uploads files, so start it as its own
     * thread instead of calling run directly.
     */
    public static final class UploadThread extends Thread {
        final CrashReportUploader uploader;

        public UploadThread(CrashReportUploader uploader, String name) {
            super(name);
            this.uploader = uploader;
        }

        public final void run() {
            try {
                // 只有在有crash文件的情况下才检查该上传一个
                File[] files = MyCrashHandler.getInstance().listCrashFiles("crash_");

                File[] anrFiles = MyCrashHandler.getInstance().listCrashFiles("anr_");

                // The rate-limit counters change only when at least one crash or ANR file exists.
                if ((files != null && files.length > 0)
                        || (anrFiles != null && anrFiles.length > 0)) {

                    // 上传一个bugfeed log.控制速度,防止异常上传过多
                    int last_bug_feed_cnt = GlobalPref.getInstance(0).getInt("last_bug_feed_count", 0);
                    long last_bug_feed_time = GlobalPref.getInstance(0).getLong("last_bug_feed_time");
                    long cur_time = System.currentTimeMillis();
                    boolean bug_feed_start = false;
                    // Example: with a count of 2 and the last pass 40 minutes ago, 40 is at least
                    // 30, so the pass starts and the count becomes 3. The next pass then needs 24
                    // hours since this one and resets the count to 0.
                    if (last_bug_feed_cnt < 3) {
                        // 少于3个bug feed 30分钟间隔才能上传
                        if (cur_time - last_bug_feed_time >= (30 * 60 * 1000)) {
                            bug_feed_start = true;
                            GlobalPref.getInstance(0).putInt("last_bug_feed_count", last_bug_feed_cnt + 1);
                        }
                    } else {
                        // 当天bug feed超过3个, 第二天才能上传
                        if (cur_time - last_bug_feed_time >= (1 * 24 * 60 * 60 * 1000)) {
                            bug_feed_start = true;
                            GlobalPref.getInstance(0).putInt("last_bug_feed_count", 0);
                        }
                    }

                    if (bug_feed_start) {
                        // The time is stored before uploading, so a failed upload still uses up
                        // this slot.
                        GlobalPref.getInstance(0).putLong("last_bug_feed_time", cur_time);
                        if (files != null && files.length > 0) {
                            // Crash and ANR batches use the same directory and zip name; each call
                            // deletes its zip before the next one is built, and the type string
                            // tells the server which batch this is.
                            CrashReportUploader.zipAndUpload(this.uploader, files, MyCrashHandler.getInstance().getLogDir(), "dump");
                        }

                        if (anrFiles != null && anrFiles.length > 0) {
                            CrashReportUploader.zipAndUpload(this.uploader, anrFiles, MyCrashHandler.getInstance().getLogDir(), "anr");
                        }
                    }
                }
            } catch (Exception e) {
                new StringBuilder("run:").append(e.getMessage());
            }
        }
    }
}

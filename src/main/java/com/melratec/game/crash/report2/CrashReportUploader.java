package com.melratec.game.crash.report2;

import android.content.Context;

import com.alterel.security.util.PackageUtils;
import com.melratec.game.crash.MyCrashHandler;
import com.melratec.game.crash.report.CrashFileUploader;
import com.melratec.game.utils.ZipUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 将文件打包，上传至服务器，并在成功后将上传的警告删除。当天报告个数不超过上限。
 */
public final class CrashReportUploader {

    final Context context;

    public CrashReportUploader(Context context) {
        this.context = context;
    }

    /**
     * Does nothing for null or empty files or a null dumpFile. For example, dumpFile "/x/log"
     * gives "/x/log/crash.zip".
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
                    // An empty directory puts the archive at the filesystem root.
                    dumpFile = File.separator;
                }
                tmpName.append(dumpFile);
                tmpName.append("crash.zip");
                zipFileName = tmpName.toString();
            }
            if (zipFileName != null) {
                final File zipFile = new File(zipFileName);
                // Removes a leftover archive so the zip starts from nothing.
                zipFile.delete();
                if (ZipUtils.createZipFiles(files, zipFile)) {
                    // Locale.US keeps the stamp in ASCII digits whatever the device locale.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                    String dateStamp = dateFormat.format(new Date());
                    if (CrashFileUploader.uploadFile("mobileduba___" + PackageUtils.getVersionCode(uploader.context) + "___" + dateStamp + ".zip",
                            type, zipFile)) {
                        // Sources are deleted only after a successful upload, so a failed upload
                        // is retried on a later run.
                        MyCrashHandler.getInstance().deleteFiles(files);
                    }
                }
                // The archive is removed whether zipping or upload succeeded or not.
                zipFile.delete();
            }
        }
    }
}

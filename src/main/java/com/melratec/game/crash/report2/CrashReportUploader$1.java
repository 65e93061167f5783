package com.melratec.game.crash.report2;

import com.melratec.game.crash.MyCrashHandler;
import com.melratec.game.main.sp.GlobalPref;

import java.io.File;

public final class CrashReportUploader$1 extends Thread {
    final CrashReportUploader this$0;

    public CrashReportUploader$1(CrashReportUploader this$0, String name) {
        super(name);
        this.this$0 = this$0;
    }

    public final void run() {
        try {
            // 只有在有crash文件的情况下才检查该上传一个
            File[] files = MyCrashHandler.getInstance().listCrashFiles("crash_");

            File[] anrFiles = MyCrashHandler.getInstance().listCrashFiles("anr_");

            if ((files != null && files.length > 0)
                    || (anrFiles != null && anrFiles.length > 0)) {

                // 上传一个bugfeed log.控制速度,防止异常上传过多
                int last_bug_feed_cnt = GlobalPref.getInstance(0).getInt("last_bug_feed_count", 0);
                long last_bug_feed_time = GlobalPref.getInstance(0).getLong("last_bug_feed_time");
                long cur_time = System.currentTimeMillis();
                boolean bug_feed_start = false;
                // Three uploads may go at least 30 minutes (1,800,000 ms) apart; after that the
                // next waits 24 hours (86,400,000 ms, within int range) and resets the count to 0.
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
                    // The time is stored before uploading, so a failed upload still uses up its
                    // slot.
                    GlobalPref.getInstance(0).putLong("last_bug_feed_time", cur_time);
                    // Crash and ANR archives share one slot; both go in the same run.
                    if (files != null && files.length > 0) {
                        CrashReportUploader.zipAndUpload(this.this$0, files, MyCrashHandler.getInstance().getLogDir(), "dump");
                    }

                    if (anrFiles != null && anrFiles.length > 0) {
                        CrashReportUploader.zipAndUpload(this.this$0, anrFiles, MyCrashHandler.getInstance().getLogDir(), "anr");
                    }
                }
            }
        } catch (Exception e) {
            new StringBuilder("run:").append(e.getMessage());
        }
    }
}

/*
 * Reads the MemTotal line of /proc/meminfo and caches the size in KB in a static field, briefly
 * allowing disk reads on the current thread under StrictMode. A result of 0 means the value could
 * not be read; it is not cached, so the next call reads the file again.
 */
package com.alterel.security.util;

import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 总内存工具类
 */
public final class MemInfo {


    private static int cachedMemTotal;

    /**
     * 获取手机的总内存.
     * 
     * @return 单位为KB
     */
    public static int getTotalMemory() {
        if (cachedMemTotal != 0) {
            return cachedMemTotal;
        }
        StrictMode.ThreadPolicy oldPolicy = null;
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            // allowThreadDiskReads returns the previous policy, which the finally block restores
            // whether the read succeeds, fails or returns early.
            oldPolicy = StrictMode.allowThreadDiskReads();
        }
        try {
            // Matches a whole line such as "MemTotal:  3809456 kB" and captures 3809456 as the
            // size in KB.
            Pattern memtotalPattern = Pattern.compile("^MemTotal:\\s+([0-9]+) kB$");
            FileReader fstream = new FileReader("/proc/meminfo");
            try {
                BufferedReader in = new BufferedReader(fstream);
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        final Matcher memTotalMatcher = memtotalPattern.matcher(line);
                        if (memTotalMatcher.find()) {
                            final int memTotalKiB = Integer.parseInt(memTotalMatcher.group(1));
                            // Only totals above 1024 KB are accepted and cached; a smaller one
                            // stops the scan and returns 0, and a number too large for int makes
                            // parseInt throw, which also gives 0.
                            if (memTotalKiB > 1024) {
                                cachedMemTotal = memTotalKiB;
                                return cachedMemTotal;
                            }
                            break;
                        }
                    }
                } finally {
                    in.close();
                }
            } finally {
                fstream.close();
            }
        } catch (Exception e) {
            // ignore
            return 0;
        } finally {
            if (android.os.Build.VERSION.SDK_INT >= 9) {
                if (oldPolicy != null) {
                    StrictMode.setThreadPolicy(oldPolicy);
                }
            }
        }
        return 0;
    }

    private MemInfo() {
    }
}

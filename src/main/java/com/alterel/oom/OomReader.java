/*
 * Reads a process's oom_adj score from /proc/<pid>/oom_adj, returning 0 whenever the file is
 * missing, empty or not an integer.
 */
package com.alterel.oom;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public final class OomReader {
    public static int defaultOom = 9;
    
    // /proc/pid/oom_adj 获取了进程的优先级分数。
    public static int readOomAdj(int pid) {
        String adjString = "";
        int value = 0;
        try {
            File file = new File("/proc/" + pid + "/oom_adj");
            FileInputStream fis = new FileInputStream(file);
            DataInputStream in = new DataInputStream(fis);
            try {
                // On an empty file readLine returns null, so trim throws and the catch below
                // leaves value at 0.
                adjString = in.readLine().trim();
            } finally {
                in.close();
            }
            value = Integer.valueOf(adjString);
        } catch (Exception ex) {
            new StringBuilder("GetProcessOOM: ").append(ex.getMessage());
        }
        return value;
    }
}

/*
 * Reads per-process details from the /proc filesystem: a process's command line, its memory map
 * copied into a caller's writer, the ls listing of its /proc directory, and the current process
 * name. The current process name falls back to the application's declared process name. Each
 * method opens and closes its own stream or child process and reports failure by returning null or
 * writing nothing rather than throwing.
 */
package com.melratec.game.utils;

import android.content.Context;
import android.text.TextUtils;

import ks.cm.antivirus.common.match.IoUtil;
import ks.cm.antivirus.common.match.ProcessUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class ProcessFileUtils {
    /**
     * Reads one chunk of at most 2048 bytes from /proc/<pid>/cmdline and trims it. trim strips
     * trailing NUL bytes because they sort below space, but keeps the NULs between arguments, so a
     * multi-argument command line comes back joined by NULs. Returns null if the file can't be
     * opened or nothing is read.
     */
    public static String getProcessName(int pid) {
        FileInputStream in = null;
        String cmdline = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/" + "cmdline");
            byte[] buffer = new byte[2048];
            int count = in.read(buffer);
            if (count > 0) {
                cmdline = new String(buffer, 0, count);
                cmdline = cmdline.trim();
            }
        } catch (Throwable e) {
            new StringBuilder("getProcessName: ").append(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeException) {
                    new StringBuilder("getProcessName: ").append(closeException.getMessage());
                }
            }
        }
        return cmdline;
    }

    /**
     * Copies /proc/<pid>/maps into fileWriter in 2048-byte chunks until the end of the stream; a
     * null writer makes this a no-op. The writer is neither flushed nor closed here, so the caller
     * owns it, and an IOException mid-copy leaves whatever was already written.
     */
    public static void dumpProcessMaps(int pid, FileWriter fileWriter) {
        if (fileWriter != null) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream("/proc/" + pid + "/" + "maps");
                byte[] buffer = new byte[2048];
                while (true) {
                    int count = inputStream.read(buffer);
                    if (count <= 0) {
                        break;
                    }
                    fileWriter.write(new String(buffer, 0, count), 0, count);
                }
            } catch (IOException e) {
                new StringBuilder("getProcessMeminfo: ").append(e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeException) {
                        new StringBuilder("getProcessMeminfo: ").append(closeException.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Runs ls -ld on /proc/<pid> as a child process, waits for it to exit, then returns its first
     * output line. It returns null when the command printed nothing or the exec or wait fails. The
     * finally block closes the reader and destroys the child in every case.
     */
    public static String listProcEntry(int pid) {
        String result;
        String cmd = "ls -ld /proc/" + pid;
        Process proc = null;
        BufferedReader reader = null;
        try {
            proc = Runtime.getRuntime().exec(cmd);
            proc.waitFor();
            reader = new BufferedReader(new InputStreamReader(proc.getInputStream(), Charset.defaultCharset()));
            result = reader.readLine();
        } catch (IOException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            result = null;
        } catch (InterruptedException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            result = null;
        } finally {
            IoUtil.closeQuietly(reader);
            ProcessUtils.destroyQuietly(proc);
        }
        return result;
    }

    public static String getCurrentProcessName(Context context) {
        BufferedReader reader = null;
        File cmdline = new File("/proc/self/cmdline");
        if (cmdline.exists() && !cmdline.isDirectory()) {
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdline)));
                // The process name is argv[0], the text before the first NUL separator.
                String cmdlineName = reader.readLine();
                // readLine stops at a newline, not a NUL, so the whole NUL-separated command line
                // arrives as one string before the split.
                if (!TextUtils.isEmpty(cmdlineName)) {
                    return cmdlineName.split("\0")[0].trim();
                }
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception closeException) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(closeException);
                    }
                }
            }
        }
        // Fall back to the process name declared for the application
        return context.getApplicationInfo().processName;
    }
}

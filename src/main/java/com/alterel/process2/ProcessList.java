/*
 * Lists running processes by scanning a proc root for entries named only by digits and wrapping
 * each one as a ProcessInfo that holds its directory path and pid. The constructor is private, so
 * callers use the lazily created instance rooted at /proc/.
 */
package com.alterel.process2;

import com.alterel.procfs.ProcFileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * List all running processes under specified proc filesystem
 * 
 */
public class ProcessList {

    private final String procRoot;

    private ProcessList(String root) {

        procRoot = root;
    }

    private static final FilenameFilter pidFilter = new FilenameFilter() {


        // The pattern is anchored at both ends, so "1234" passes while "self" and "12a" are
        // rejected.
        private Pattern pattern = Pattern.compile("^[0-9]+$");

        @Override
        public final boolean accept(File file, String s) {

            Matcher mc = pattern.matcher(s);
            return mc.matches();
        }
    };

    public final List<ProcessInfo> listProcesses() throws IOException {


        List<File> pids = ProcFileUtils.listFiles(procRoot, pidFilter);
        List<ProcessInfo> processes = new ArrayList<>(pids.size());
        for (File f : pids) {

            // Paths are built by concatenation, so the root needs its trailing slash: "/proc/" +
            // "42" + "/" gives "/proc/42/".
            ProcessInfo pi = new ProcessInfo(procRoot + f.getName() + "/", Integer.parseInt(f.getName()));
            processes.add(pi);
        }
        return processes;
    }

    private static volatile ProcessList instance = null;

    /**
     * Default factory method
     * 
     * @return The instance of ProcessList
     */
    public static ProcessList getInstance() {

        // The volatile field plus the second null check inside the lock keep concurrent first
        // calls from building two instances.
        if (instance == null) {
            synchronized (ProcessList.class) {
                if (instance == null) {
                    instance = new ProcessList("/proc/");
                }
            }
        }
        return instance;
    }
}

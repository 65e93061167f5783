package com.alterel.process2;

import com.alterel.procfs.ProcFileUtils;

import java.io.IOException;

/**
 * The detail information of process
 * 
 */
public final class ProcessInfo {


    /** The position of proc filesystem used for the struct */
    public final String procDir;

    /** The process id used for the struct */
    public final int pid;

    /**
     * procDir must end with a separator because file names are appended directly, e.g.
     * "/proc/123/" + "cmdline".
     */
    ProcessInfo(String procDir, int pid) {
        this.procDir = procDir;
        this.pid = pid;
    }

    /**
     * <p>Get process full path name</p>
     * 
     * @return Process name if successful, throw exception otherwise
     * @throws IOException Throw while some exception occurs
     */
    public final String getCmdline() throws IOException {
        String cmdline = ProcFileUtils.readFile(procDir + "cmdline");
        // /proc cmdline separates arguments with NUL bytes, so element 0 is the executable path.
        // An unreadable or empty file reads as "", and splitting that gives [""].
        String[] cmd = cmdline.split("\0");
        return cmd[0];
    }

    @Override
    public final String toString() {
        return String.format("pid=%d\n", pid);
    }
}

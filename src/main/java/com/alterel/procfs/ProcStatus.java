package com.alterel.procfs;

import java.io.IOException;

/**
 * Provide some status information of process
 * 
 */
public final class ProcStatus {

    /**
     * <p>Get the parent process id of specified process</p>
     * 
     * @param procDir The directory of process to be queried
     * @return Parent process id of the specified process
     * @throws IOException Throw while some exception occurs
     */
    public static int getPpid(String procDir) throws IOException {

        // 1 is returned when status is unreadable, has no PPid line, or holds a non-numeric value.
        int ppid = 1;
        String status = ProcFileUtils.readFile(procDir + "status");
        // Splits on the platform line separator, which is "\n" on Linux-based systems.
        String[] statusLines = status.split(System.getProperty("line.separator"));
        for (String line : statusLines) {
            if (line.contains("PPid:")) {
                // "PPid:\t123" splits into ["PPid", "\t123"], giving 123. A matching line with any
                // other part count is skipped and the search continues.
                String[] entry = line.split(":");
                if (entry.length == 2) {
                    try {
                        ppid = Integer.parseInt(entry[1].trim());
                    } catch (NumberFormatException e) {
                        ppid = 1;
                    }
                    break;
                }
            }
        }
        return ppid;
    }

    /**
     * <p>Get the user id of specified process</p>
     * 
     * @param procDir The directory of process to be queried
     * @return The user id of the specified process
     * @throws IOException Throw while some exception occurs
     */
    public static int getUid(String procDir) throws IOException {

        // 0 is returned when status is unreadable, has no Uid line, or holds a non-numeric value.
        int uid = 0;
        String status = ProcFileUtils.readFile(procDir + "status");
        String[] statusLines = status.split(System.getProperty("line.separator"));
        String[] uids = null;
        for (String line : statusLines) {
            if (line.contains("Uid:")) {
                try {
                    // "Uid:\t10057\t10057\t10057\t10057" splits into ["Uid:", "10057", ...], so
                    // index 1 is the first uid listed.
                    uids = line.split("\\s+");
                } catch (StringIndexOutOfBoundsException e) {
                    // no op here. probably fail to split because of some issue.
                }
                if (uids != null && uids.length >= 2) {
                    try {
                        uid = Integer.parseInt(uids[1]);
                    } catch (NumberFormatException e) {
                        uid = 0;
                    }
                    break;
                }
            }
        }
        return uid;
    }

    /**
     * <p>Get the oom_adj of specified process</p>
     * 
     * @param procDir The directory of process to be queried
     * @return The oom_adj of the specified process
     * @throws IOException Throw while some exception occurs
     */
    public static int getOomAdj(String procDir) throws IOException {

        // -32 is returned when oom_adj is unreadable (read as "") or not an integer.
        int oomAdj = -32;
        String content = ProcFileUtils.readFile(procDir + "oom_adj");
        try {
            oomAdj = Integer.parseInt(content);
        } catch (NumberFormatException e) {
            oomAdj = -32;
        }
        return oomAdj;
    }
}

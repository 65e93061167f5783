package com.alterel.procfs;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provide utils for accessing proc filesystem
 * 
 */
public final class ProcFileUtils {


    /**
     * <p>List the elements of a directory, skipping those without a SELinux context
     * while SELinux is enabled and enforced</p>
     * 
     * @param procRoot The directory to be listed
     * @param pattern The pattern to filter elements under the directory
     * @return List of files if successful, throw exception otherwise
     * @throws IOException Directory is invalid
     */
    public static List<File> listFiles(String procRoot, FilenameFilter pattern) throws IOException  {


        // SELinux state is read reflectively. Any lookup or invocation failure leaves isSelinux
        // false, so every name passing the filter is kept.
        boolean isSelinux = false;
        Class<?> selinuxClass = null;
        try {
            selinuxClass = Class.forName("android.os.SELinux");
            boolean isSEL_isSELinuxEnabled =
                    (Boolean) selinuxClass.getDeclaredMethod("isSELinuxEnabled").invoke(null);
            // Filtering applies only when SELinux is both enabled and enforced. Enforcement is not
            // queried when SELinux is disabled.
            isSelinux = isSEL_isSELinuxEnabled
                    && (Boolean) selinuxClass.getDeclaredMethod("isSELinuxEnforced").invoke(null);
        } catch (ClassNotFoundException e) {
            // SELinux state unavailable, treated as not enforced
        } catch (IllegalAccessException e) {
            // SELinux state unavailable, treated as not enforced
        } catch (InvocationTargetException e) {
            // SELinux state unavailable, treated as not enforced
        } catch (NoSuchMethodException e) {
            // SELinux state unavailable, treated as not enforced
        }
        File procDir = new File(procRoot);
        // A missing or non-directory root throws, while a directory that cannot be listed yields
        // an empty list.
        if (!procDir.isDirectory()) {
            throw new IOException(procRoot + " is not directory");
        }
        String[] pids = procDir.list(pattern);
        // File.list returns null on an I/O error, and that case is treated as no entries.
        if (pids == null) {
            return new ArrayList<File>(0);
        } else {
            List<File> fileList = new ArrayList<File>(pids.length);
            for (String pid : pids) {
                boolean selinuxOK = false;
                if (isSelinux) {
                    try {
                        Method fileContextMethod =
                                selinuxClass.getDeclaredMethod("getFileContext", String.class);
                        String selinuxContext = null;
                        if (fileContextMethod != null) {
                            selinuxContext =
                                    (String) fileContextMethod.invoke(null,
                                            procRoot + pid);
                        }
                        // Under enforcing SELinux, an entry is kept only when a context string
                        // comes back. A null context or any reflection failure drops it.
                        if (selinuxContext != null) {
                            selinuxOK = true;
                        }
                    } catch (NoSuchMethodException e) {
                        // no context available, entry is skipped
                    } catch (IllegalAccessException e) {
                        // no context available, entry is skipped
                    } catch (InvocationTargetException e) {
                        // no context available, entry is skipped
                    }
                }
                // Equivalent to !isSelinux || selinuxOK.
                if (isSelinux && selinuxOK || !isSelinux) {
                    // The File holds only the bare name, not the full path, so callers must prefix
                    // procRoot themselves.
                    fileList.add(new File(pid));
                }
            }
            return fileList;
        }
    }

    /**
     * <p>Read proc filesystem by specified file</p>
     * 
     * @param Target The path of file to be read
     * @return The text of specified file
     * @throws IOException Throw while illegal operation occurs
     */
    public static String readFile(String Target) throws IOException {


        return readFileContent(new File(Target));
    }


    /**
     * <p>Read proc filesystem by specified file</p>
     * 
     * @param file The file to be read
     * @return The text of specified file
     * @throws IOException Throw while closing the reader fails
     */
    private static String readFileContent(File file) throws IOException {


        // Any IOException while opening or reading yields "" instead of throwing. Only a failure
        // in close() propagates.
        ProcFileReader reader = null;
        try {
            reader = new ProcFileReader(file);
            int i = -1;
            char[] buffer = new char[128];
            // Only the first i chars of each read are appended, so the fill value never reaches
            // the result.
            Arrays.fill(buffer, ' ');
            StringBuilder sb = new StringBuilder();
            // Stops at end of stream (-1) or on a zero-length read.
            while ((i = reader.read(buffer, 0, buffer.length)) > 0) {
                sb.append(buffer, 0, i);
            }

            // Trimmed, so a trailing newline is dropped, e.g. "0\n" becomes "0".
            return sb.toString().trim();
        } catch (IOException e) {
            return "";
        } catch (IllegalArgumentException e) {
            return "";
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }
}

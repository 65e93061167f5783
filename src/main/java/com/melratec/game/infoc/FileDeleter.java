/*
 * Recursively deletes a path: a directory's contents are removed depth-first before the directory
 * itself. Failed individual deletions are ignored, and exceptions are only printed.
 */
package com.melratec.game.infoc;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

public final class FileDeleter {

    public static void delete2(String str) {
        try {
            clearDirectory(str);
            new File(str).delete();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns false for a missing path or a non-directory, and true only if at least one
     * subdirectory was found.
     */
    private static boolean clearDirectory(String str) {
        File file = new File(str);
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return false;
        }
        String[] list = file.list();
        boolean z = false;
        for (int i = 0; i < list.length; i++) {
            // The separator is added only when str does not already end with one.
            File file2 = str.endsWith(File.separator) ? new File(str + list[i]) : new File(str + File.separator + list[i]);
            if (file2.isFile()) {
                file2.delete();
            }
            if (file2.isDirectory()) {
                // Each subdirectory is emptied and then removed; delete2 clears it again, which
                // finds nothing left before deleting the directory.
                clearDirectory(str + File.separatorChar + list[i]);
                delete2(str + File.separatorChar + list[i]);
                z = true;
            }
        }
        return z;
    }
}

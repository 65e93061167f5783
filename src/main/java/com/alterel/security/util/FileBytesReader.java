/*
 * Reads the whole of the public file field into a byte array and returns null when the file is
 * missing or a read fails.
 */
package com.alterel.security.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileBytesReader {
    /**
     * Must be set before readBytes is called; a null file makes the FileInputStream constructor
     * throw NullPointerException, which is not caught here.
     */
    public File file;
    public String name;

    /**
     * Reads the whole file into memory; returns null if it cannot be read.
     */
    public final byte[] readBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Copies in 1024-byte chunks until read returns -1, so a zero-length file yields an
            // empty array, not null.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = in.read(buffer, 0, 1024);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (FileNotFoundException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return null;
        } catch (IOException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            // Closes the stream on every path, including the null returns; a close failure is only
            // printed and does not change the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }
}

/*
 * Packs a list of files into one zip archive on disk, each stored under its bare file name with no
 * folder path. createZipFiles opens the archive stream, copies each present source through a 1 KB
 * buffer, then flushes and closes, turning any I/O failure into a false return rather than an
 * exception.
 */
package com.melratec.game.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
    
    /**
     * Writes each existing file in rawFiles into zipFile as one flat entry named by its base name.
     * Missing files are skipped without error. Returns true only if every copy, the flush and the
     * close succeed.
     */
    public static boolean createZipFiles(final File[] rawFiles, final File zipFile) {
        int     len                 = 0;
        // Reused for every file; each read asks for at most 1024 bytes and the loop writes exactly
        // the count returned.
        byte[]  tempBuf             = new byte[1024];
        ZipOutputStream zos         = null;
        boolean ret                 = false;
        try {
            // If the target cannot be created or opened, FileNotFoundException lands in the first
            // catch and the method returns false before any entry is written.
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            for (int i = 0; i < rawFiles.length; i++) {
                if (rawFiles[i].exists()) {
                    InputStream is = null;
                    try {
                        is = new FileInputStream(rawFiles[i]);
                        // Two sources with the same base name in different folders collide;
                        // ZipOutputStream rejects the duplicate entry with a ZipException, which
                        // the IOException catch turns into false.
                        zos.putNextEntry(new ZipEntry(rawFiles[i].getName()));
                        while ( (len = is.read(tempBuf, 0, 1024) ) > 0) {
                            zos.write(tempBuf, 0, len);
                        }
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                new StringBuilder("CreateZipFiles: ").append(e.getMessage());
                            }
                        }
                    }
                }
            }
            zos.flush();
            // The close in finally can still reset this to false, since closing also writes the
            // archive's central directory.
            ret = true;
        } catch (FileNotFoundException e) {
            ret = false;
            new StringBuilder("CreateZipFiles: ").append(e.getMessage());
        } catch (IOException e) {
            ret = false;
            new StringBuilder("CreateZipFiles: ").append(e.getMessage());
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (Exception e) {
                    ret = false;
                    new StringBuilder("CreateZipFiles: ").append(e.getMessage());
                }
            }
        }
        return ret;
    }
}

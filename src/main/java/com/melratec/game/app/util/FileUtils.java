/*
 * Copies and deletes local files and directory trees, and reports failure through booleans or not
 * at all. copyRecursively sends each regular file to copyFile, which hands an open stream to
 * writeStream for the byte copy.
 */
package com.melratec.game.app.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

	/**
	 * The input stream is closed even when writing fails, and an IOException from opening or
	 * closing gives false.
	 */
	private static boolean copyFile(File src, File dst) {
        boolean success = false;
        try {
            FileInputStream in = new FileInputStream(src);
            try {
                success = writeStream(in, dst);
            } finally {
                in.close();
            }
        } catch (IOException e) {
        	success = false;
        }
        return success;
    }
	
	private static boolean writeStream(InputStream in, File file) {
        boolean success = false;
        try {
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
                success = true;
            } finally {
                out.flush();
                try {
                    // Forces the written bytes to storage before close; a sync failure is only
                    // printed and leaves the result as it was.
                    out.getFD().sync();
                } catch (IOException e) {
                	ThrowableExtension.printStackTrace(e);
                }
                out.close();
            }
        } catch (IOException e) {
        	success = false;
        }
        return success;
    }
	
	/**
	 * Empties a directory but keeps the directory itself; a missing path counts as success, and a
	 * plain file returns false without being deleted.
	 */
	public static boolean deleteRecursively(File f) {
        boolean succ = true;

        if (!f.exists()) {
            return true;
        }

        if (!f.isDirectory()) {
            return false;
        }

        File[] files = f.listFiles();
        if (files == null) {
            return true;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Nested directories are emptied first so that the delete below can succeed, and
                // only that delete's result feeds succ.
                deleteRecursively(file);
            }
            succ &= file.delete();

        }

        return succ;

    }
	
	/**
	 * Mirrors src under dst by name: with dst out, src/a/b.txt becomes out/a/b.txt. Empty
	 * directories are not created, and failed copies are ignored.
	 */
	public static void copyRecursively(File src, File dst) {
        if(src.exists()) {
            if (src.isDirectory()) {
                File[] children = src.listFiles();
                if (children != null) {
                    for (File subFile : children) {
                        File subDst = new File(dst, subFile.getName());
                        copyRecursively(subFile, subDst);
                    }
                }
            } else {
                File dstFile = dst;
                dstFile.getParentFile().mkdirs();
                copyFile(src, dstFile);
            }
        }
    }
}

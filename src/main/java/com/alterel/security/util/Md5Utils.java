/*
 * Computes MD5 digests of a stream or a file as lowercase hex strings. Both methods read in
 * 1024-byte chunks and share one hex encoder, and a failure gives null rather than an exception.
 */
package com.alterel.security.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5Utils {
    /**
     * Masks each byte to 0..255 and writes it as two hex digits, padding values below 16 with a
     * leading zero, so byte 0x0A becomes "0a" and a 16-byte digest gives 32 characters.
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);

        int len = b.length;
        for (int i = 0; i < len; i++) {
            int tmp = b[i] & 255;

            if (tmp < 16)
                sb.append("0");
            sb.append(Integer.toHexString(tmp));
        }
        return sb.toString();
    }

    public static String md5OfStream(InputStream is) {
        String str = null;
        if (is == null) {
            return str;
        }
        MessageDigest md = null;
        byte[] buffer = new byte[1024];
        int size = 1024;
        int len = 0;
        try {
            md = MessageDigest.getInstance("MD5");
            // len starts at 0, so the first pass adds nothing to the digest and then reads; the
            // loop ends once read returns -1.
            while (true) {
                if (-1 == len) {
                    break;
                }
                md.update(buffer, 0, len);
                len = is.read(buffer, 0, size);
            }
            // The caller's stream is closed here on success and in the catch on failure, so it
            // cannot be reused after this call.
            is.close();
            str = toHexString(md.digest());
        } catch (Exception e) {
            try {
                is.close();
            } catch (IOException ignored) {
            }
            return str;
        }
        return str;
    }
    
    public static String md5OfFile(File file) {
        // A missing path or a directory returns null; file itself must not be null, because isFile
        // is called outside the try.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        MessageDigest md = null;
        byte[] buffer = new byte[1024];
        int size = 1024;
        int len = 0;
        try {
            md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while (true) {
                if (-1 == len) {
                    break;
                }
                md.update(buffer, 0, len);
                len = in.read(buffer, 0, size);
            }
            in.close();
            String str = toHexString(md.digest());
            return str;
        } catch (Exception e) {
            return null;
        } finally {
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

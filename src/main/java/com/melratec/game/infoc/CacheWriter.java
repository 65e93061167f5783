/*
 * Writes byte arrays into files under the app cache directory and reads small files back. saveFile
 * writes only when it can take an exclusive file lock and reports false instead of blocking when
 * it cannot. I/O failures are rethrown unchecked through rethrow. readFile reads the whole file
 * and closes its streams whether it succeeds or fails.
 */
package com.melratec.game.infoc;

import android.content.Context;
import android.text.TextUtils;

import ks.cm.antivirus.common.match.IoUtil;
import ks.cm.antivirus.common.match.StoragePathUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

public final class CacheWriter {
    private Context context = null;

    public CacheWriter(Context context) {
        this.context = context;
    }

    /**
     * Writes bArr to cacheDir/str/str2 and returns true only if the lock was taken and the write
     * finished. It returns false when no cache directory is known or another holder has the lock.
     * The str subdirectory must already exist; otherwise opening the stream fails and that
     * exception is rethrown.
     */
    public final boolean saveFile(String str, String str2, byte[] bArr) {
        try {
            boolean z2 = false;
            String cacheDirPath = StoragePathUtil.getCacheDirPath(this.context);
            if (TextUtils.isEmpty(cacheDirPath)) {
                return false;
            }
            File file = new File(cacheDirPath + File.separatorChar + str, str2);
            IOException iOException = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                // Only writes when an exclusive lock on the file can be taken
                FileLock tryLock = fileOutputStream.getChannel().tryLock();
                if (tryLock != null) {
                    fileOutputStream.write(bArr);
                    // A failure to release the lock is swallowed, and the save still counts as
                    // successful.
                    try {
                        tryLock.release();
                    } catch (Throwable th) {
                        new StringBuilder("saveCacheFile: ").append(th.getMessage());
                    }
                    z2 = true;
                }
            } catch (IOException e2) {
                iOException = e2;
            } catch (Throwable th2) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e3) {
                    }
                }
                throw th2;
            }
            // The stream is closed on the normal path too. If the write failed and close then
            // fails as well, the close exception replaces the write exception.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    iOException = e;
                }
            }
            if (iOException != null) {
                throw iOException;
            }
            return z2;
        } catch (Throwable thrown) {
            // Checked exceptions leave through rethrow, so callers see them even though saveFile
            // declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns null when available() reports zero or less, so an empty file gives null rather than
     * an empty array.
     */
    public static byte[] readFile(File file) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = null;
        FileInputStream fileInputStream = null;
        byte[] byteArray;
        try {
            fileInputStream = new FileInputStream(file);
            int available = fileInputStream.available();
            // 1024 caps only the buffer size; the loop reads until end of file. A 3000-byte file
            // is read in chunks of at most 1024 bytes and returned whole.
            if (available > 1024) {
                available = 1024;
            }
            if (available <= 0) {
                byteArray = null;
            } else {
                byte[] bArr = new byte[available];
                byteArrayOutputStream = new ByteArrayOutputStream();
                int read;
                while ((read = fileInputStream.read(bArr)) != -1) {
                    byteArrayOutputStream.write(bArr, 0, read);
                }
                byteArray = byteArrayOutputStream.toByteArray();
            }
        } catch (Throwable th) {
            IoUtil.closeQuietly(byteArrayOutputStream);
            IoUtil.closeQuietly((Closeable) fileInputStream);
            throw th;
        }
        IoUtil.closeQuietly(byteArrayOutputStream);
        IoUtil.closeQuietly((Closeable) fileInputStream);
        return byteArray;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not,
        // propagates unchanged. The RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}

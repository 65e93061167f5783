/*
 * Stream and file helpers. They read a whole stream into a String, extract a zip archive into a
 * directory, and close resources while swallowing close errors. closeQuietly is the shared cleanup
 * step, used here and by ChannelHelper. unzip rethrows any IOException through sneakyThrow, so the
 * checked exception reaches callers even though unzip declares no throws clause.
 */
package ks.cm.antivirus.common.match;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class IoUtil {

    public static final class StreamException extends Exception {
    }

    /**
     * Decodes with the platform default charset, 2048 chars per read, until read returns -1; an
     * empty stream gives "". The caller's stream is closed as well, because closing the buffered
     * wrapper closes what it wraps.
     */
    public static String readStreamToString(InputStream inputStream) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        InputStreamReader inputStreamReader = null;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            inputStreamReader = new InputStreamReader(bufferedInputStream);
            StringBuilder stringBuilder = new StringBuilder();
            char[] buffer = new char[2048];
            while (true) {
                int read = inputStreamReader.read(buffer);
                if (read == -1) {
                    break;
                }
                stringBuilder.append(buffer, 0, read);
            }
            return stringBuilder.toString();
        } finally {
            closeQuietly(bufferedInputStream);
            closeQuietly(inputStreamReader);
        }
    }

    /**
     * Creates targetDir if needed, then writes each entry beneath it. Existing files are
     * overwritten, and a file entry creates its own parent directories, so directory entries need
     * not come before their contents.
     */
    public static void unzip(File zipFile, File targetDir) {
        try {
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            try {
                while (true) {
                    ZipEntry nextEntry = zipInputStream.getNextEntry();
                    if (nextEntry != null) {
                        File entryFile = new File(targetDir, nextEntry.getName());
                        // Skip entries that would land outside the target directory
                        if (!entryFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        if (nextEntry.isDirectory()) {
                            // A plain file already holding the directory's name is deleted first,
                            // otherwise mkdirs could not create the directory.
                            if (entryFile.exists() && !entryFile.isDirectory()) {
                                entryFile.delete();
                            }
                            entryFile.mkdirs();
                        } else {
                            entryFile.getParentFile().mkdirs();
                            // The read loop below reads only the current entry: read returns -1 at
                            // the entry's end, not the archive's end.
                            FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int read = zipInputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                            }
                            fileOutputStream.close();
                        }
                    } else {
                        zipInputStream.close();
                        return;
                    }
                }
            } catch (IOException e) {
                throw e;
            }
        } catch (IOException e) {
            // sneakyThrow never returns because it throws itself; the throw keyword here only
            // satisfies the compiler's flow checks.
            throw sneakyThrow(e);
        }
    }

    /**
     * Null is a no-op. Any Exception from close, not only IOException, is printed and dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the cast is unchecked and the
        // original checked exception propagates unchanged.
        throw (T) thrown;
    }
}

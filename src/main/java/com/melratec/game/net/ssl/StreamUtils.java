/*
 * Copies a stream into a file in 8192-byte chunks and closes both, the output even if closing the
 * input fails.
 */
package com.melratec.game.net.ssl;

import com.melratec.game.app.util.Preconditions;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    public static final void copy(InputStream in, FileOutputStream out) throws IOException {
        Preconditions.checkNotNull(in);
        Preconditions.checkNotNull(out);
        byte[] data = new byte[8192];
        int len;
        try {
            // Ends when read returns -1 or 0; 20000 bytes are written as 8192, 8192 and 3616.
            while ((len = in.read(data)) > 0) {
                out.write(data, 0, len);
            }
            out.flush();
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }
}

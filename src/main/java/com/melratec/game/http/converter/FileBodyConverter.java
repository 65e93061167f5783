/*
 * Retrofit converter that saves a download body into the app's download directory and returns the
 * File. It writes only when the body's "delegate" field is a ProgressResponseBody with a non-empty
 * url; otherwise, or when the rename fails, it returns null.
 */
package com.melratec.game.http.converter;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.progress.ProgressResponseBody;
import com.melratec.game.net.ssl.StreamUtils;
import com.melratec.game.app.util.AppEnvironment;
import com.melratec.game.app.util.Preconditions;
import com.melratec.game.app.util.ProcessContext;
import com.melratec.game.app.util.ReflectionUtils;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

final class FileBodyConverter implements Converter {

    @Override
    public Object convert(Object value) throws IOException {
        return writeToFile((ResponseBody) value);
    }

    /**
     * Saves the body under a random name in the download directory, keeping the suffix of the requested URL.
     */
    private static File writeToFile(ResponseBody body) throws IOException {
        // A null body, or one whose byteStream is null, gives null without creating a file.
        if (body == null || body.byteStream() == null) {
            return null;
        }
        try {
            Object res = ReflectionUtils.getField(body, "delegate");
            if (res instanceof ProgressResponseBody) {
                String url = ((ProgressResponseBody) res).url;
                if (TextUtils.isEmpty(url)) {
                    return null;
                }

                InputStream in = body.byteStream();
                File dir = AppEnvironment.getDownloadDir(ProcessContext.getInstance().context);
                StringBuilder nameBuilder = new StringBuilder(UUID.randomUUID().toString())
                        .append(".");
                Preconditions.checkNotNull(url);
                // For a url ending in "/files/game.apk" the name is "<uuid>.apk" and the temp name
                // "<uuid>.apk.tmp"; a last segment without a dot gives a name ending in ".".
                String urlFileName = new File(url).getName();
                int dotIndex = urlFileName.lastIndexOf('.');
                String suffix = dotIndex == -1 ? "" : urlFileName.substring(dotIndex + 1);
                String extension = nameBuilder.append(suffix).toString();
                String temp = extension + ".tmp";
                File tempFile = new File(dir, temp);
                File file = new File(dir, extension);
                // Copying to the .tmp file and renaming afterwards means the final name appears
                // only after the copy has finished.
                StreamUtils.copy(in, new FileOutputStream(tempFile));
                if (tempFile.renameTo(file)) {
                    return file;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Any failure, reflection included, is logged and rethrown as IOException, which fails
            // the Retrofit call.
            throw new IOException(e);
        }
        return null;
    }
}

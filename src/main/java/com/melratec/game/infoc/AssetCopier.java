/*
 * Copies an asset to a file path, but skips the copy when the existing file's MD5 already matches
 * the asset's. If the checksums differ, the old file is deleted first. Anything at the path that
 * is not a file is removed through FileDeleter. The asset is then streamed over in 4096-byte
 * chunks.
 */
package com.melratec.game.infoc;

import android.content.Context;
import android.content.res.AssetManager;

import com.alterel.security.util.Md5Utils;
import ks.cm.antivirus.common.match.IoUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetCopier {

	/**
	 * Returns true when the destination already matches or the copy finishes. Returns false for a
	 * null context or when any step throws. All three streams are closed in finally on every path.
	 */
	static boolean copyAssetIfChanged(Context context, String source, String destination) {
		boolean result = false;

		if (null == context) {
			return result;
		}

		InputStream is = null;
		FileOutputStream fos = null;
		InputStream checksumStream = null;

		try {
			AssetManager manager = context.getAssets();
			File destFile = new File(destination);

			if (destFile.exists()) {
				if (destFile.isFile()) {
					String fileChecksum = Md5Utils.md5OfFile(destFile);

					try {
						checksumStream = manager.open(source);
					} catch (IOException err) {
						new StringBuilder("getAssertFile: ").append(err.getMessage());
						checksumStream = null;
					}

					if (fileChecksum.equals(Md5Utils.md5OfStream(checksumStream))) {
						// Checksum equals
						return true;
					}

					// Delete old version
					destFile.delete();
				} else {
					// Must be file
					FileDeleter.delete2(destination);
				}
			}

			is = manager.open(source);
			fos = new FileOutputStream(destination);

			int rlen = 0;
			byte[] buf = new byte[4096];
			while (null != is && (rlen = is.read(buf)) > 0) {
				fos.write(buf, 0, rlen);
			}

			result = true;
		} catch (Exception err) {
			new StringBuilder("getAssertFile: ").append(err.getMessage());
		} finally {
			IoUtil.closeQuietly((Closeable) is);
			IoUtil.closeQuietly(fos);
			IoUtil.closeQuietly((Closeable) checksumStream);
		}

		return result;
	}
}

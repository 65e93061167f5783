/*
 * Resolves the app's storage directories as path strings and creates them. getExternalDirPath
 * starts from the external files root and appends an optional subfolder; that root is the
 * context's external files dir, or a path built under external storage when the first is
 * unavailable. getFilesDirPath and getCacheDirPath first make sure the matching folder under the
 * app's data dir exists, then ask the context for the directory up to three times.
 * Directory-creation errors are caught, and a path that cannot be found comes back as null.
 */
package ks.cm.antivirus.common.match;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;

import app.core.AppComponents;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class StoragePathUtil {
    /**
     * Trace: with root "<root>" and str "logs", the result is "<root>/logs/" with a trailing
     * slash. A null or empty str returns the root unchanged. AppComponents must already be set up.
     */
    public static String getExternalDirPath(String str) {
        String resolveExternalRoot = resolveExternalRoot(AppComponents.getInstance().context);
        if (TextUtils.isEmpty(resolveExternalRoot)) {
            return null;
        }
        if (!TextUtils.isEmpty(str)) {
            try {
                resolveExternalRoot = resolveExternalRoot + "/" + str + "/";
                // The mkdirs result is not checked, so the path is returned even if the folder
                // could not be created.
                new File(resolveExternalRoot).mkdirs();
            } catch (Exception e) {
                new StringBuilder("getExternalStorageFilesDir: ").append(e.getMessage());
            }
        }
        return resolveExternalRoot;
    }

    public static String getFilesDirPath(Context context) {
        ensureDataSubDir(context, "files");
        File file = null;
        if (context != null) {
            // Up to three tries with 10 ms pauses, adding at most about 20 ms, because getFilesDir
            // can return null. A null context skips the loop and returns null.
            for (int i = 0; i < 3; i++) {
                file = context.getFilesDir();
                if (file != null) {
                    break;
                }
                SystemClock.sleep(10);
            }
        }
        if (file != null) {
            return file.getAbsolutePath();
        }
        return null;
    }

    public static String getCacheDirPath(Context context) {
        ensureDataSubDir(context, "cache");
        File file = null;
        if (context != null) {
            for (int i = 0; i < 3; i++) {
                file = context.getCacheDir();
                if (file != null) {
                    break;
                }
                SystemClock.sleep(10);
            }
        }
        if (file != null) {
            return file.getAbsolutePath();
        }
        return null;
    }

    private static void ensureDataSubDir(Context context, String str) {
        if (context != null) {
            try {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (!(applicationInfo == null || TextUtils.isEmpty(applicationInfo.dataDir))) {
                    File file = new File(applicationInfo.dataDir + "/" + str);
                    // A plain file sitting on the folder's name is deleted so that mkdirs can
                    // create the directory.
                    if (file.isFile()) {
                        file.delete();
                    }
                    file.mkdirs();
                }
            } catch (Exception e) {
                new StringBuilder("checkApplicationDataSubDir: ").append(e.getMessage());
            }
        }
    }

    private static File getExternalFilesRootDir(Context context) {
        File file = null;
        // A null context or an API level below 8 gives null, and so does an exception from
        // getExternalFilesDir.
        if (!(context == null || Build.VERSION.SDK_INT < 8)) {
            try {
                file = context.getExternalFilesDir(null);
            } catch (Exception e) {
                new StringBuilder("getExternalFilesRootDir: ").append(e.getMessage());
                return file;
            }
        }
        return file;
    }

    private static String resolveExternalRoot(Context context) {
        if (context == null) {
            return null;
        }
        String str = null;
        File externalFilesRootDir = getExternalFilesRootDir(context);
        if (externalFilesRootDir != null) {
            str = externalFilesRootDir.getAbsolutePath();
        }
        try {
            if (TextUtils.isEmpty(str)) {
                // The fallback is the external storage root plus "/android/data/<package>/files/",
                // with "android" in lowercase as written.
                str = new File(Environment.getExternalStorageDirectory(), "/android/data/" + context.getPackageName() + "/files/").getAbsolutePath();
            }
            // An exception here is printed, and the computed str is still returned.
            new File(str + "/").mkdirs();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return str;
    }
}

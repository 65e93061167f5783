/*
 * Watches the internal and external image MediaStore tables and reports, through ScreenCutReport,
 * the file name of each new screenshot taken while listening. Each table has its own
 * ContentObserver running on the main looper. On each change it checks storage read permission,
 * then queries the newest image row and filters it by time window, by size against the physical
 * screen and by path keywords; a list of recent paths then drops repeats. Without permission, a
 * single placeholder report is sent per listening session. startListening and stopListening must
 * run on the main thread, and they reset the time window and the path list that the observers
 * read.
 */
package com.melratec.game.main.game.screenshot;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.event.ScreenCutReport;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ScreenshotDetector {

    /**
     * Columns read from the newest image row; width and height are given by name and are only
     * looked up from Jelly Bean on.
     */
    private static final String[] projectionColumns = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            "width",
            "height"
    };

    /**
     * The lower-cased path is matched by substring against these, so any folder or file name
     * containing one counts.
     */
    private static final String[] keywords = {
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap",
    };

    /**
     * Physical screen size shared by the instance, filled once in the constructor; when it is null
     * the size check is skipped.
     */
    private static Point screenSize = null;

    // 截屏是否正在监听
    private boolean externalRegistered = false;
    private boolean internalRegistered = false;

    // 是否已上报无读取权限
    private boolean screenshotDetected = false;

    /**
     * Screenshot paths already reported, kept at no more than 20 entries by recordPath.
     */
    private final List<String> recentPaths = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaChangeObserver internalObserver;
    private MediaChangeObserver externalObserver;
    /**
     * Epoch milliseconds when listening began; images taken earlier are ignored.
     */
    private long startTime;

    /**
     * The instance is created on the first getInstance call, and class initialization makes that
     * happen only once.
     */
    private static final class InstanceHolder {
        private static ScreenshotDetector instance = new ScreenshotDetector();
    }

    public static ScreenshotDetector getInstance() {
        return InstanceHolder.instance;
    }

    private ScreenshotDetector() {
        // 获取屏幕物理分辨率
        if (screenSize == null) {
            screenSize = getScreenSize();
            if (screenSize != null) {
                new StringBuilder("Screen Real Size: ")
                        .append(screenSize.x)
                        .append(" * ")
                        .append(screenSize.y);
                Logger.logDebug();
            } else {
                Logger.logError();
            }
        }
        // 初始化内外存监听器
        internalObserver = new MediaChangeObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaChangeObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
    }

    /**
     * Returns the full physical display size: getRealSize from API 17 on, getRawWidth/getRawHeight
     * looked up by reflection before that, and the app-area size if reflection fails. If the outer
     * lookup throws, the Point is returned as created, possibly still 0 by 0.
     */
    private static Point getScreenSize() {
        Point size = null;
        try {
            size = new Point();
            WindowManager wm = (WindowManager) MelraTecApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
            } else {
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    size.set(
                            (Integer) mGetRawW.invoke(display),
                            (Integer) mGetRawH.invoke(display)
                    );
                } catch (Exception e) {
                    size.set(display.getWidth(), display.getHeight());
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return size;
    }

    /**
     * Each call starts a new session: it clears seen paths, restarts the time window and re-arms
     * the one-time permission report, while the flags stop an observer from being registered
     * twice.
     */
    public final void startListening() {
        checkMainThread();
        recentPaths.clear();
        startTime = System.currentTimeMillis();
        screenshotDetected = false;
        if (!internalRegistered) {
            this.internalRegistered = true;
            MelraTecApplication.getInstance().getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
        }
        if (!externalRegistered) {
            this.externalRegistered = true;
            MelraTecApplication.getInstance().getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
        }
    }

    /**
     * A flag is cleared only after a successful unregister, so a failed one leaves that observer
     * marked as registered and startListening will not register it again.
     */
    public final void stopListening() {
        checkMainThread();
        if (internalObserver != null && internalRegistered) {
            try {
                MelraTecApplication.getInstance().getContentResolver()
                        .unregisterContentObserver(internalObserver);
                internalRegistered = false;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (externalObserver != null && externalRegistered) {
            try {
                MelraTecApplication.getInstance().getContentResolver()
                        .unregisterContentObserver(externalObserver);
                externalRegistered = false;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        startTime = 0;
        recentPaths.clear();
    }

    /**
     * Throws IllegalStateException off the main thread, naming stack-trace element 3, usually the
     * code that called startListening or stopListening.
     */
    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
            String methodMsg = null;
            if (traceElements != null && traceElements.length >= 4) {
                methodMsg = traceElements[3].toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: " + methodMsg);
        }
    }

    private boolean isScreenshot(String path, long dateTaken, int width, int height) {
        // Accepts only images taken after listening began and no more than 10 seconds before now;
        // e.g. with startTime 1000 and now 15000, a dateTaken of 4000 is rejected as 11 s old.
        if (dateTaken < startTime || System.currentTimeMillis() - dateTaken > 10 * 1000) {
            return false;
        }
        // An image is rejected only if it exceeds the screen in both orientations. On a 1080x2340
        // screen, a 2340x1080 image passes because it fits when rotated, while 1200x2400 fails
        // both.
        if (screenSize != null && (width > screenSize.x || height > screenSize.y)
                && (height > screenSize.x || width > screenSize.y)) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        path = path.toLowerCase();
        for (String keyWord : keywords) {
            if (path.contains(keyWord)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the path was already seen, so it is not reported again. Otherwise it adds
     * the path, first dropping the five oldest entries once 20 are held, so the list never passes
     * 20.
     */
    private boolean recordPath(String path) {
        if (recentPaths.contains(path)) {
            return true;
        } else {
            if (recentPaths.size() >= 20) {
                for (int i = 0; i < 5; i++) {
                    recentPaths.remove(0);
                }
            }
            recentPaths.add(path);
            return false;
        }
    }

    // 查询最新一张图片，是截屏则上报文件名
    private void handleMediaContentChange(Uri uri) {
        // Runs on the main thread for each change notification, and the cursor is closed in
        // finally on every path.
        Cursor cursor = null;
        try {
            // The sort string ends with a limit clause, so only the most recently added row comes
            // back, whatever change triggered the call.
            cursor = MelraTecApplication.getInstance().getContentResolver().query(
                    uri, projectionColumns,
                    null, null, "date_added desc limit 1");
            if (cursor == null) {
                Logger.logDebug();
                return;
            }
            if (!cursor.moveToFirst()) {
                Logger.logDebug();
                return;
            }
            int dataColumn = cursor.getColumnIndex(projectionColumns[0]);
            int dateColumn = cursor.getColumnIndex(projectionColumns[1]);
            int widthColumn = -1;
            int heightColumn = -1;
            // Before Jelly Bean the width and height columns are not read, and the file is decoded
            // for its bounds only; if decoding fails, both come back as -1, which passes the size
            // check.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                widthColumn = cursor.getColumnIndex(projectionColumns[2]);
                heightColumn = cursor.getColumnIndex(projectionColumns[3]);
            }
            String path = cursor.getString(dataColumn);
            long dateTaken = cursor.getLong(dateColumn);
            int width = -1;
            int height = -1;
            if (widthColumn >= 0 && heightColumn >= 0) {
                width = cursor.getInt(widthColumn);
                height = cursor.getInt(heightColumn);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                width = options.outWidth;
                height = options.outHeight;
            }
            // Images that are not screenshots return here, so recordPath only ever holds
            // screenshot paths.
            if (isScreenshot(path, dateTaken, width, height)) {
                new StringBuilder("ScreenShot: path = ").append(path)
                        .append("; size = ").append(width).append(" * ").append(height)
                        .append("; date = ").append(dateTaken);
                Logger.logDebug();
            } else {
                new StringBuilder("Media content changed, but not screenshot: path = ").append(path)
                        .append("; size = ").append(width).append(" * ").append(height)
                        .append("; date = ").append(dateTaken);
                Logger.logError();
                return;
            }
            // A repeat notification for a file that was already reported stops here.
            if (recordPath(path)) {
                return;
            }
            // The report carries only the last path segment, e.g. "/sdcard/Screenshots/a.png"
            // gives "a.png"; code 1 marks a detected screenshot.
            String fileStr = "";
            try {
                if (!TextUtils.isEmpty(path)) {
                    String[] sr = path.split("/");
                    if (sr.length >= 0) {
                        fileStr = sr[sr.length - 1];
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            ScreenCutReport.send((byte) 1, fileStr);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            //  关闭cursor
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Each observer keeps the table it watches, so the query after a change targets that table.
     */
    private final class MediaChangeObserver extends ContentObserver {

        private Uri uri;

        public MediaChangeObserver(Uri contentUri, Handler handler) {
            super(handler);
            this.uri = contentUri;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // With storage read permission the newest image is examined. Without it, code 0 with a
            // single-space name is sent, at most once until startListening resets the flag.
            if (ActivityCompat.checkSelfPermission(MelraTecApplication.getInstance(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                handleMediaContentChange(uri);
            } else if (!screenshotDetected) {
                screenshotDetected = true;
                ScreenCutReport.send((byte) 0, " ");
            }

            Logger.isLoggable();

        }
    }

}

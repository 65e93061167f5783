/*
 * Renders a share card with a song's best score and name into a bitmap, writes it as a JPEG to a
 * cache file off the main thread, and then opens an ACTION_SEND chooser carrying the image and the
 * text from buildShareText. share inflates, lays out and draws the card on the caller's thread. It
 * then hands the bitmap to an RxJava chain that saves it on the io scheduler and starts the
 * chooser back on the main thread. The single instance, reached through InstanceHolder, has no
 * fields, so calls share no state apart from the one cache file name they all overwrite.
 */
package com.melratec.game.main.game.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alterel.security.util.PackageUtils;
import com.c.debug.Logger;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.game.bean.ShareInfoBean;
import com.melratec.game.music.pianotiles.R;
import com.pelvito.sdk.h5platform.client.SdkRegistry;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class ShareHelper {

    /**
     * Holds the eagerly created single instance, built when InstanceHolder is first initialized;
     * the private constructor below keeps other code from making more.
     */
    public static final class InstanceHolder {
        private static ShareHelper instance = new ShareHelper();

        public static ShareHelper getInstance() {
            return instance;
        }
    }

    private ShareHelper() {
    }

    /**
     * Returns at once if the reference or its activity is gone. A non-empty packageName limits the
     * chooser to that one app, which must then be installed or the share is dropped after logging.
     * shareInfo is read here and again later on the main thread, when the chooser text is built.
     */
    public final void share(final WeakReference<Activity> activityRef, final ShareInfoBean shareInfo, final String packageName) {
        if (activityRef == null
                || activityRef.get() == null) {
            return;
        }

        View contentView = null;
        if (activityRef != null && activityRef.get() != null) {
            contentView = View.inflate(activityRef.get(), R.layout.view_sys_share, null);
            TextView tvScore = (TextView) contentView.findViewById(R.id.tv_score);
            TextView tvMusicName = (TextView) contentView.findViewById(R.id.tv_music_name);
            tvScore.setText(String.valueOf(shareInfo.bestScore));
            tvMusicName.setText(shareInfo.musicId + "." + shareInfo.musicName);
        }

        if (contentView == null) {
            return;
        }
        // lay the view out offscreen so it can be drawn into a bitmap
        contentView.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
        // (1 << 30) - 1 is the largest size a MeasureSpec can hold, so AT_MOST lets the card wrap
        // its content with no practical limit; layout then fixes its bounds at the measured size,
        // which getWidth and getHeight read below.
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        // A card measured to zero width or height makes createBitmap throw here, on the caller's
        // thread, before any background work starts.
        Bitmap bitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        contentView.draw(canvas);

        // Any exception in the save step, such as an IOException, skips the chooser and goes to
        // the error consumer below, which only prints the stack trace.
        Observable.just(bitmap).map(new Function<Bitmap, File>() {
            @Override
            public final File apply(Bitmap bitmap) throws IOException {
                File dir;
                // The external cache is used when storage is mounted or is built in and not
                // removable, and the internal cache otherwise; either way the file name is fixed,
                // so each share overwrites the previous image.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                        !Environment.isExternalStorageRemovable()) {
                    dir = new File(MelraTecApplication.getInstance().getExternalCacheDir(), "share_image.jpg");
                } else {
                    dir = new File(MelraTecApplication.getInstance().getCacheDir(), "share_image.jpg");
                }
                if (!dir.exists()) {
                    dir.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(dir);
                // Quality 100 is the top of JPEG's 0 to 100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                return dir;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public final void accept(File file) {
                SdkRegistry.getInstance();
                // The chooser starts from whatever activity SdkRegistry reports at delivery time,
                // not from activityRef, and nothing happens if that activity is gone.
                WeakReference<Activity> currentActivity = SdkRegistry.getCurrentActivity();
                if (currentActivity == null
                        || currentActivity.get() == null) {
                    return;
                }

                Intent intent = new Intent();
                if (!TextUtils.isEmpty(packageName)) {
                    if (!PackageUtils.isPackageInstalled(MelraTecApplication.getInstance(), packageName)) {
                        Logger.logInfo();
                        return;
                    }
                    intent.setPackage(packageName);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, ShareProvider.getShareUri(file));
                intent.putExtra(Intent.EXTRA_TEXT, buildShareText(shareInfo));
                intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                currentActivity.get().startActivity(Intent.createChooser(intent, "Share to"));
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(throwable);
            }
        });
    }

    public static String buildShareText(ShareInfoBean shareInfo) {
        String format = String.format(MelraTecApplication.getInstance().getString(R.string.pt2_record_share_content),shareInfo.musicName, shareInfo.bestScore);
        String text = format + " " + shareInfo.link;
        if (Logger.isLoggable()) {
            new StringBuilder("share link:").append(shareInfo.link);
        }
        return text;
    }

}

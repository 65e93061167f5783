/*
 * Shows a loading screen for one game taken from the launching intent, then starts that game.
 * onCreate builds the screen in code (background, top-left back button and a looping centered
 * Lottie animation) and adds it to the bound root view. For games that GameResourceManager reports
 * as Cocos, it creates a FileDownloader task for the bean's resource URL, registers it with
 * GameDownloadManager, pauses all downloads and starts the task. When the download completes, the
 * listener finds the bean by URL and passes it to GameResourceManager; on success onResourceReady
 * launches the match and finishes the activity. Pressing back also pauses all downloads.
 */
package com.melratec.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.functions.Consumer;

import com.airbnb.lottie.LottieAnimationView;
import com.alterel.security.util.DisplayUtil;
import com.c.debug.Logger;
import com.melratec.game.main.data.GameDataLoader;
import com.melratec.game.main.game.cocos2d.launcher.GameLauncher;
import com.melratec.game.main.game.resmanager.GameResourceManager;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.main.adapter.download.GameDownloadManager;
import com.melratec.game.music.pianotiles.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Iterator;

public class GameLoadingActivity extends Activity {

    /**
     * Read from the "game_bean" extra; stays null if the extra is absent or the read throws.
     */
    private GameBean gameBean;
    @BindView(R.id.root_view)
    FrameLayout mRootView;
    private View contentView;

    /**
     * DownloadListener
     */
    public FileDownloadSampleListener downloadListener = new FileDownloadSampleListener() {
        // The first of two stages: once the file download finishes, the matching bean is handed to
        // GameResourceManager for the second stage.
        @Override
        protected final void completed(BaseDownloadTask task) {
            // The task is removed by id before the lookup, so it is dropped even when no game
            // matches.
            GameDownloadManager.getInstance().removeTask(task.getId());

            // find the game whose resource URL matches the finished task
            GameBean found = null;
            // Linear scan where the first bean whose non-null resource URL equals the task URL
            // wins; beans without a URL are skipped rather than dereferenced.
            Iterator<GameBean> iterator = GameDataLoader.getInstance().getAllGames().iterator();
            while (iterator.hasNext()) {
                GameBean candidate = iterator.next();
                if (candidate.getResourceUrl() != null && candidate.getResourceUrl().equals(task.getUrl())) {
                    found = candidate;
                    break;
                }
            }

            if (found == null) {
                // In debug builds a missing match throws an Error; otherwise failure is reported,
                // and onResourceReady takes no action on failure.
                if (Logger.isDebug()) {
                    throw new Error("Don't find GameBean by DownloaTask URL:" + task.getUrl());
                }
                onResourceReady(false, null);
                return;
            }

            // Copied into a final local because found is reassigned and so cannot be captured by
            // the anonymous consumers.
            final GameBean readyBean = found;
            if (readyBean != null) {
                // Both outcomes go through onResourceReady with the same bean; only the success
                // consumer leads to a launch.
                GameResourceManager.getInstance().download(readyBean, new Consumer<File>() {
                    @Override
                    public final void accept(File result) {
                        onResourceReady(true, readyBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable result) {
                        onResourceReady(false, readyBean);
                    }
                });
            }
        }

        // Pending, error, progress and pause events have no effect here, so only a completed
        // download can start the game.
        @Override
        protected final void pending(BaseDownloadTask task, int sofar, int total) {
        }

        @Override
        protected final void error(BaseDownloadTask task, Throwable e) {
        }

        @Override
        protected final void progress(BaseDownloadTask task, int sofar, int total) {
        }

        @Override
        protected final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

    };

    /**
     * On success, starts the match with the bean, its game id as a string and an empty final
     * argument, then closes this screen; on failure the screen stays open.
     */
    final void onResourceReady(boolean success, GameBean gameBean) {
        if (success) {
            GameLauncher.startMatch(gameBean, null, String.valueOf(gameBean.getGameid()),"");
            GameLoadingActivity.this.finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_loading);

        // Must follow setContentView so root_view exists in the inflated layout; mRootView is null
        // until this call.
        ButterKnife.bind(this);

        Intent intent = getIntent();

        try {
            gameBean = (GameBean) intent.getParcelableExtra("game_bean");
        } catch (Exception e) {
        }

        // -1 is MATCH_PARENT for both dimensions, so the built screen fills the root view.
        FrameLayout relativeLayout = new FrameLayout(GameLoadingActivity.this);
        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        LinearLayout linearLayout = new LinearLayout(GameLoadingActivity.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(120.0f), DisplayUtil.dpToPx(120.0f));
        // Gravity value 1 is CENTER_HORIZONTAL, which centers the 120dp animation within the
        // vertical column.
        layoutParams.gravity = 1;

        LottieAnimationView lottieAnimationView = new LottieAnimationView(GameLoadingActivity.this);
        lottieAnimationView.setAnimation("lotties/melratec_1.0.3_loading_glasses.json");
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();
        linearLayout.addView(lottieAnimationView, layoutParams);

        ImageView imageView = new ImageView(GameLoadingActivity.this);
        // Index 0 is the back-button image and index 1 the full-screen background.
        int[] resIds = {
                R.drawable.ic_melratec_navigation_icon_back_white,
                R.drawable.melratec_vs_img_bg
        };
        imageView.setImageDrawable(this.getResources().getDrawable(resIds[0]));
        imageView.setBackgroundColor(Color.TRANSPARENT);
        relativeLayout.setBackgroundResource(resIds[1]);

        FrameLayout.LayoutParams _layoutParams = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(24.0f), DisplayUtil.dpToPx(24.0f));
        // 51 is TOP (48) | LEFT (3), which pins the 24dp back button to the top-left corner, inset
        // 16dp from the left and 12dp from the top.
        _layoutParams.gravity = 51;
        _layoutParams.leftMargin = DisplayUtil.dpToPx(16.0f);
        _layoutParams.topMargin = DisplayUtil.dpToPx(12.0f);

        relativeLayout.addView(imageView, _layoutParams);

        // Clicks go through onBackPressed, so the back button also pauses downloads.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });

        // Centers the animation column in the full-screen frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(params);

        relativeLayout.addView(linearLayout);

        getWindow().getDecorView().setTag(relativeLayout);

        contentView = relativeLayout;
        mRootView.addView(contentView);

        if (GameResourceManager.isCocosGame(gameBean)) {

            //download game resource
            String currTaskId = gameBean.getResourceUrl();

            FileDownloader.getImpl();

            // The download is written to the bean's download path and reports progress up to 100
            // times to downloadListener.
            BaseDownloadTask downloadTask = FileDownloader.getImpl().create(currTaskId)
                    .setPath(gameBean.getDownloadPath())
                    .setCallbackProgressTimes(100)
                    .setListener(downloadListener);

            // The new task is registered and all downloads are paused before this task is started.
            GameDownloadManager.getInstance().addTask(downloadTask);

            GameDownloadManager.getInstance();
            GameDownloadManager.pauseAll();

            downloadTask.start();
        } else {
            // Non-Cocos beans are launched immediately only when they are single Cocos games; any
            // other bean leaves the loading screen open with nothing started.
            if (gameBean.isCocosSingleGame()) {
                GameLauncher.startMatch(gameBean, null, String.valueOf(gameBean.getGameid()),"");
                GameLoadingActivity.this.finish();
            }
        }
    }

    /**
     * Stores the bean under "game_bean", the key onCreate reads back as a Parcelable.
     */
    public static void start(GameBean gameBean, Context context) {
        Intent intent = new Intent();
        intent.putExtra("game_bean", gameBean);
        intent.setClass(context, GameLoadingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, then every download is paused.
        super.onBackPressed();
        GameDownloadManager.getInstance();
        GameDownloadManager.pauseAll();
    }
}

/*
 * Shows an ad for a given ad type and game scene from a placeholder activity, which then closes
 * itself. start packs both strings into extras. onCreate turns an empty scene into "default" and
 * finishes at once when the ad type is empty or no ad is available. Otherwise it asks AdManager to
 * show the ad and schedules finish after 1.5 seconds. onPause cancels that timer and finishes
 * straight away, so the activity ends either when it loses the foreground or when the delay runs
 * out.
 */
package com.melratec.game.main.game.cocos2d.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.util.log.Logger;
import com.melratec.game.main.game.playing.ad.AdManager;
import com.melratec.game.main.game.playing.ad.AdSource;
import com.melratec.game.utils.ActivityStarter;

public class CocosAdmobEmptyActivity extends BaseAdActivity {
    public static final String TAG = "CocosAdmobEmptyActivity";
    private String adType;
    private String gameScene;
    /**
     * Bound to the main looper, so finishRunnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable finishRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public final void run() {
            CocosAdmobEmptyActivity.this.finish();
        }
    };

    public static void start(Activity activity, String str, String str2) {
        Intent intent = new Intent(activity, CocosAdmobEmptyActivity.class);
        intent.putExtra("extra_ad_type", str);
        intent.putExtra("extra_game_scene", str2);
        ActivityStarter.startActivity((Context) activity, intent);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.adType = getIntent().getStringExtra("extra_ad_type");
        this.gameScene = getIntent().getStringExtra("extra_game_scene");
        if (TextUtils.isEmpty(this.gameScene)) {
            this.gameScene = "default";
        }
        if (TextUtils.isEmpty(this.adType)) {
            Logger.error();
            finish();
            return;
        }
        AdManager adManager = AdManager.getInstance();
        String adType = this.adType;
        String gameScene = this.gameScene;
        AdSource adSource = adManager.adSource;
        // Availability is checked through the ad source's provider; a missing source or provider
        // counts as no ad.
        boolean hasAdSourceAd = false;
        if (adSource != null) {
            // gameScene is already non-empty at this point, so scene always equals it.
            String scene = TextUtils.isEmpty(gameScene) ? "default" : gameScene;
            if (adSource.adProvider != null && adSource.adProvider.hasAd(adType, scene)) {
                hasAdSourceAd = true;
            }
        }
        if (hasAdSourceAd) {
            // Close this placeholder activity shortly after the ad is requested
            this.handler.postDelayed(this.finishRunnable, 1500L);
            // The delay is posted before showAd, so the activity still closes if the ad never
            // appears and onPause never comes.
            AdManager.getInstance().showAd(this.adType, this.gameScene);
            return;
        }
        Logger.error();
        finish();
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        // Removing the pending runnable keeps it from calling finish a second time after this one.
        this.handler.removeCallbacks(this.finishRunnable);
        finish();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override // android.app.Activity
    public void finish() {
        super.finish();
    }
}

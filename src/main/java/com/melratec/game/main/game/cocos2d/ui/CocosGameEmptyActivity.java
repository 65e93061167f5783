/*
 * Activity hosting the game result page and the opponent record page, both attached to one root
 * view and switched by a Navigator. start passes the game info and result as parcelable extras and
 * keeps the title and id in static fields. onCreate unparcels the extras into a GameContext, wires
 * each page to its presenter, registers both with the navigator and then goes immersive. Lifecycle
 * calls, back presses and activity results are forwarded to the navigator, and game events from
 * GamePlayingManager go to the result presenter.
 */
package com.melratec.game.main.game.cocos2d.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.alterel.security.util.ActivityStarter;
import com.c.debug.Logger;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.event.ResultReport;
import com.melratec.game.main.game.bean.PlayGameInfoBean;
import com.melratec.game.main.game.cocos2d.session.GameContext;
import com.melratec.game.main.game.playing.handler.GameResultParser;
import com.melratec.game.main.game.playing.server.GamePlayingManager;
import com.melratec.game.main.game.playing.server.GamePlayingManager.GamePlayingListener;
import com.melratec.game.main.game.screenshot.ScreenshotDetector;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.gameresult.GameResultPage;
import com.melratec.game.main.page.gameresult.GameResultPresenter;
import com.melratec.game.main.page.gameresult.OpponentRecordPage;
import com.melratec.game.main.page.gameresult.OpponentRecordPresenter;
import com.melratec.game.main.page.widget.EntryBaseView;
import com.melratec.game.music.pianotiles.R;

import ks.cm.antivirus.common.match.ActivityWindowUtil;

import org.cocos2dx.lib.Cocos2dxReflectionHelper;

/**
 * 承载游戏结果页和对手战绩页
 */
public class CocosGameEmptyActivity extends FragmentActivity implements GamePlayingListener {
    /**
     * Points to the most recently created instance and is cleared in onDestroy.
     */
    public static CocosGameEmptyActivity instance;



    /**
     * Holds the unparcelled game info and result, the navigator and the result presenter that the
     * later callbacks use.
     */
    private GameContext presenter;



    //start with data
    public static void start(Activity activity, PlayGameInfoBean gameInfo, GameResultParser.GameResult playingListener) {
        final Intent intent = new Intent(MelraTecApplication.getInstance(), CocosGameEmptyActivity.class);
        intent.putExtra("extra_data_bean", gameInfo);
        intent.putExtra("extra_data_result", playingListener);
        // NEW_TASK is needed because the start uses the application context; the zoom transition
        // is then applied on the calling activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStarter.startActivitySafely(MelraTecApplication.getInstance(), intent);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        // The static fields are written after the launch is requested; gameTitle feeds the
        // back-press report in onKeyDown.
        gameTitle = gameInfo.getGameTitle();
        gameId = gameInfo.getGameId();
    }

    private static String gameTitle;
    private static String gameId;
    /**
     * True between onResume and onPause; onGameEvent forwards any event while it is set.
     */
    private static boolean resumed;
    private EntryBaseView rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        ActivityWindowUtil.applyWindowFlags(this);


        //initial
        presenter = new GameContext(this);
        Intent intent = getIntent();
        // Each extra is read with its own class's loader so the parcelable can be rebuilt from the
        // intent.
        intent.setExtrasClassLoader(GameResultParser.GameResult.class.getClassLoader());
        presenter.gameResult = (GameResultParser.GameResult) intent.getParcelableExtra("extra_data_result");
        intent.setExtrasClassLoader(PlayGameInfoBean.class.getClassLoader());
        presenter.gameInfo = (PlayGameInfoBean) intent.getParcelableExtra("extra_data_bean");

        //set view
        setContentView(R.layout.activity_game_result);
        rootView = (EntryBaseView) findViewById(org.cocos2dx.lib.R.id.layout_root);
        GameResultParser.GameResult gameResult = presenter.gameResult;
        presenter.navigator = Navigator.getInstance();
        GameResultPage resultPage = new GameResultPage(rootView, presenter.activityRef.get());
        presenter.gameResultPage = new GameResultPresenter(resultPage, presenter.activityRef.get());
        resultPage.presenter = presenter.gameResultPage;
        resultPage.onCreate();
        presenter.navigator.registerPage(presenter.gameResultPage);
        // homeScreen carries the game info and result as the arguments for the first page.
        presenter.navigator.homeScreen = new GameResultPresenter.ResultArgs(presenter.gameInfo, gameResult);
        OpponentRecordPage recordPage = new OpponentRecordPage(rootView, presenter.activityRef.get());
        OpponentRecordPresenter recordPresenter = recordPage.presenter = new OpponentRecordPresenter(recordPage,
                presenter.activityRef.get());
        presenter.navigator.registerPage(recordPresenter);

        // On API 19 and above the screen goes immersive: six system UI flags are read by name
        // through reflection, ORed together and applied to the decor view.
        if (Build.VERSION.SDK_INT >= 19) {
            int layoutHideNav = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
            int layoutFullScreen = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
            int hnv = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
            int fullScreen = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
            int immersiveSticky = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
            int sVisibility = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
            int val = sVisibility | layoutHideNav | layoutFullScreen | hnv | fullScreen | immersiveSticky;
            Cocos2dxReflectionHelper.invokeInstanceMethod(presenter.activityRef.get().getWindow().getDecorView(), "setSystemUiVisibility", new Class[]{int.class}, new Object[]{val});
        }

        //manager加listener
        GamePlayingManager.getInstance().addListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A resume with no navigator history resets the navigator to its initial page with a null
        // screen; otherwise the current page is just resumed.
        if (presenter.navigator.hasHistory()) {
            presenter.navigator.onResume();
        } else {
            presenter.navigator.resetToInitPage((Screen) null);
        }
        resumed = true;
        ScreenshotDetector.getInstance().startListening();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.navigator.onPause();
        resumed = false;
        ScreenshotDetector.getInstance().stopListening();
    }

    @Override
    protected void onDestroy() {
        // The navigator is torn down before super.onDestroy, and instance is cleared afterwards.
        presenter.navigator.onDestroy();
        Logger.isLoggable();
        super.onDestroy();
        instance = null;
        GamePlayingManager.getInstance().removeListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.navigator.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int i, final KeyEvent event) {
        boolean handled;
        if (i == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is routed to the navigator instead of the default finish, and each such press
            // is reported with the static game title.
            presenter.navigator.onBackPressed();
            handled = true;
        } else {
            handled = false;
        }
        if (handled) {
            new ResultReport(gameTitle, (byte) 6, (byte) 0).report();
            return true;
        }
        return super.onKeyDown(i, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public final void onGameEvent(String bundleSerial, int event) {
        // Events are dropped until onCreate has built the presenter. After that, every event is
        // forwarded while the activity is resumed, and in the background only events 3, 4, 5 and
        // 17 reach the result presenter.
        if (this.presenter == null)
            return;
        //在这些情况下，去通知结果页
        if (resumed
                || event == 4
                || event == 3
                || event == 17
                || event == 5) {
            presenter.gameResultPage.handleEvent(bundleSerial, event);
        }
    }
}

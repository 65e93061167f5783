/*
 * Full-screen Cocos2d-x activity that runs one game, described by a GameLaunchParams built from
 * the launching intent. onCreate resolves the game's storage path, initialises the native side and
 * reports whether loading succeeded; onStart and onStop add up the played time, which onDestroy
 * reports. The activity listens to GamePlayingManager for game events. Match games exit after a
 * double back press and end the process, while PK game exits go through the exit dialog, a JS
 * bridge call and the shared GamePlayingState, which records the loss or win.
 */
package com.melratec.game.main.game.cocos2d.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.c.debug.Logger;
import com.melratec.game.jsbridge.JavaHandler;
import com.melratec.game.jsbridge.JsBridgeCaller;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.event.GameDownloadReport;
import com.melratec.game.main.event.GameTimeReport;
import com.melratec.game.main.event.GetoutPopupsReport;
import com.melratec.game.main.game.bean.PlayGameInfoBean;
import com.melratec.game.main.game.cocos2d.session.GameLaunchParams;
import com.melratec.game.main.game.cocos2d.ui.exit.GameExitDialog;
import com.melratec.game.main.game.cocos2d.ui.exit.DismissRunnable;
import com.melratec.game.main.game.playing.server.GamePlayingManager;
import com.melratec.game.main.game.playing.server.GamePlayingState;
import com.melratec.game.main.game.resmanager.GameCachePaths;
import com.melratec.game.main.game.screenshot.ScreenshotDetector;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DeviceUtils;
import com.melratec.game.utils.DialogUtils;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxNativeHelper;

/**
 * gameTitle is static and only written by showPkResult; session is created from the intent in
 * onCreate and read by the view, key and exit handlers.
 */
public class CocosGameActivity extends Cocos2dxActivity implements GamePlayingManager.GamePlayingListener {
    private static String gameTitle;
    public GameLaunchParams session;
    /**
     * Time of the last back press that showed the exit toast, used for the 2000 ms double-press
     * check in match games.
     */
    private long lastBackPressTime = 0;
    private GameExitDialog helper;

    //游戏页面的启动方法
    public static void start(String dataBean) {
        Intent i = new Intent(MelraTecApplication.getInstance(),
                CocosGameActivity.class);
        // NEW_TASK is required because the intent is built on the application context; the game
        // data travels as a JSON string extra.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("extra_data_bean_json", dataBean);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        DialogUtils.canHandleIntent(MelraTecApplication.getInstance(), i);
    }

    @Override
    protected void onCreate(final android.os.Bundle savedInstanceState) {
        // Assigned before super.onCreate so the session is already set if the superclass calls
        // onCreateView or onCreatePKView during its setup.
        this.session = new GameLaunchParams(getIntent());
        super.onCreate(savedInstanceState);
        final GameLaunchParams session = this.session;
        session.resourceManager = new GameCachePaths();
        if (null != session.gameInfo) {//主要获取到游戏的存储路径，并给gameInfo赋值
            final String anotherGameId = session.gameInfo.getGameId();
            String deviceId = DeviceUtils.getGameId();
            // When the pet-fight check passes and the device's game id equals this game's id, path
            // resolution, native init and the download report are all skipped.
            if (DeviceUtils.isPetFight() && deviceId.equals(anotherGameId)) {
                if (Logger.isLoggable()) {
                    new StringBuilder().append(deviceId);
                }
            } else {
                // With no stored path but a known id, the path becomes the id under the cache
                // directory; for example, id "123" gives cacheDir/123.
                if (TextUtils.isEmpty(session.gameInfo.getGamePath())
                        && !TextUtils.isEmpty(session.gameInfo.getGameId())) {
                    //这里获取小游戏路径
                    final GameCachePaths manager = session.resourceManager;
                    String cachedName = session.gameInfo.getGameId();
                    String cachePath = new File(manager.cacheDir, cachedName).toString();
                    session.gameInfo.setGamePath(cachePath);
                }
                // init
                if (!TextUtils.isEmpty(session.gameInfo.getGamePath())) {
                    Cocos2dxNativeHelper.nativeInitGameInfo("", "",
                            session.gameInfo.getGamePath(), "");
                    if (session.gameInfo != null) {//游戏资源加载成功......
                        new GameDownloadReport(true,
                                session.gameInfo.getGameTitle(), "10000")
                                .report();
                    }
                } else {
                    if (session.gameInfo != null) {//资源加载失败....
                        new GameDownloadReport(false,
                                session.gameInfo.getGameTitle(), "10001")
                                .report();
                    }
                }
                if (Logger.isLoggable()) {
                    if (!TextUtils.isEmpty(session.gameInfo.getGamePath())) {
                        session.gameInfo.getGamePath();
                    }
                }
            }
        } else {
            // Without gameInfo, the failure is reported with an empty title and code "10002".
            if (session.gameInfo == null) {//资源加载失败....
                new GameDownloadReport(false,
                        "", "10002")
                        .report();
            }
        }
        // Both timers are cleared here; onStart then stamps startTime, and each onStop adds the
        // elapsed span to endTime.
        session.startTime = 0;
        session.endTime = 0;
        new GameTimeReport((byte) 1,
                session.gameInfo != null ? session.gameInfo.getGameTitle() : "", 0l).report();
        helper = new GameExitDialog(this);
        // Registered here and removed in onDestroy, so game events reach onGameEvent for the
        // activity's whole life.
        GamePlayingManager.getInstance().addListener(this);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 colour with no alpha channel, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16,
                8);
        // 游戏开始事件
        try {
            // The start event is sent while the view is being created; a RemoteException is only
            // printed, and the view is still returned.
            GamePlayingManager.getInstance().getGameState()
                    .sendStringEvent("onGameStart", null);
        } catch (RemoteException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        return glSurfaceView;
    }

    @Override
    public View onCreatePKView() {
        // Match games get no header; other games get the PK header with both players' avatars and
        // names.
        if (session.isMatchGame()) {
            return null;
        }
        View header = LayoutInflater.from(this).inflate(
                R.layout.view_game_header, null, false);
        updatePKInfo(session, header);
        return header;
    }

    @Override
    public int[] getLoadDrawables() {
        return new int[]{R.drawable.ic_melratec_navigation_icon_back_white,
                R.drawable.melratec_vs_img_bg};
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenshotDetector.getInstance().startListening();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenshotDetector.getInstance().stopListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // endTime is in milliseconds, so the report carries whole seconds of play; for example,
        // 95,400 ms becomes 95.
        new GameTimeReport((byte) 2,
                session.gameInfo != null ? session.gameInfo.getGameTitle() : "", session.endTime / 1000).report();
        GamePlayingManager.getInstance().removeListener(this);
        // Both the dialog and helper references are dropped here; showPkResult rebuilds the helper
        // if it is needed again.
        if (helper != null) {
            helper.dismiss();
            if (helper.dialog != null) {
                helper.dialog = null;
            }
            helper = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Adds the time since the last onStart or onStop to endTime; for example, startTime 10,000
        // and now 40,000 adds 30,000 ms. startTime is then reset to now.
        session.endTime = session.endTime
                + (System.currentTimeMillis() - session.startTime);
        session.startTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        session.startTime = System.currentTimeMillis();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here for every game. Match games need a second press within 2000 ms to
        // exit, and the first press shows a toast; other games go to the exit dialog. Because
        // lastBackPressTime starts at 0, the first press always shows the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (session.isMatchGame()) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(getApplicationContext(), R.string.press_back_key_toast, Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    exitGame();
                }
            } else {
                showPkResult();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showPkResult() {
        // The title comes from the shared GamePlayingState rather than from the session, with an
        // empty string when no game info is held.
        PlayGameInfoBean playGameInfoBean = GamePlayingState.StateHolder.getInstance().gameInfo;
        gameTitle = playGameInfoBean != null ? playGameInfoBean.getGameTitle() : "";
        new GetoutPopupsReport(gameTitle, (byte) 1).report();
        // helper is null after onDestroy, so it is rebuilt before use.
        if (null == helper) {
            helper = new GameExitDialog(this);
        }
        GameExitDialog exitDialog = helper;
        exitDialog.handler.post(new DismissRunnable(exitDialog));
    }

    /**
     * Static so that PkLoseListener can call it. It marks the shared state inactive, tells the JS
     * side the PK was lost, and sends onGameOver only when the game is not still loading.
     */
    static void onPkLose() {
        final GamePlayingState playingHolder = GamePlayingState.StateHolder.getInstance();
        playingHolder.active = false;
        JavaHandler.onPKFinish("lose");
        if (!playingHolder.loading) {
            try {
                GamePlayingManager.getInstance().getGameState()
                        .sendStringEvent("onGameOver", null);
            } catch (RemoteException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void updatePKInfo(final GameLaunchParams session,
                              final View header) {
        final ImageView iv_self_icon = (ImageView) header
                .findViewById(R.id.iv_self_icon);
        final ImageView iv_player_icon = (ImageView) header
                .findViewById(R.id.iv_player_icon);
        final TextView tv_self_name = (TextView) header
                .findViewById(R.id.tv_self_name);
        final TextView player_self_name = (TextView) header
                .findViewById(R.id.tv_player_name);

        // When gameInfo is present, both getPlayer and getMatchPlayer must return non-null, since
        // their avatars and names are read without checks.
        if (null != session.gameInfo) {
            final String selfUrl = session.gameInfo.getPlayer().getAvatarurl();
            final String anotherUrl = session.gameInfo.getMatchPlayer()
                    .getAvatarurl();

            // Avatars load through Glide on the application context with a circle crop.
            Glide
                    .with(MelraTecApplication.getInstance())
                    .load(selfUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv_self_icon);
            Glide.with(MelraTecApplication.getInstance()).load(anotherUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv_player_icon);
            String name = session.gameInfo.getPlayer().getName();
            String playaName = session.gameInfo.getMatchPlayer().getName();
            // In pet-fight mode the player's own name is replaced by a fixed string resource; the
            // opponent's name is always shown.
            if (DeviceUtils.isPetFight()) {
                tv_self_name.setText(MelraTecApplication.getInstance()
                        .getString(R.string.game_petfight_user));//如果是小游戏间PK对战,设置对店PK用户用:我的小猫
            } else {
                tv_self_name.setText(name);
            }
            player_self_name.setText(playaName);
        }

        final View title_bar_img = header.findViewById(R.id.title_bar_img);
        // Tapping the title bar behaves like back in a PK game and goes to showPkResult.
        title_bar_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPkResult();
            }
        });
    }

    /**
     * cocos 退出游戏的逻辑处理 1、如果是匹配状态,直接退出 2、如果是PK赛状态，会涉及到中间件退出时候的状态处理
     */
    private void exitGame() {
        if (!session.isMatchGame()) {
            final GamePlayingState playingHolder = GamePlayingState.StateHolder.getInstance();
            // An unfinished PK counts as a loss, and the activity stays open. A finished one asks
            // the JS side to exit through the appGameExit-App call, and the call's completion runs
            // onPkLose through PkLoseListener.
            if (!playingHolder.finished) {
                onPkLose();
                Logger.isLoggable();
                return;
            }
            //游戏完全退出
            GameLaunchParams params = session;
            PkLoseListener listener = new PkLoseListener(this);
            String requestData = "paramData";
            String fullPath = "appGameExit-App";
            JsBridgeCaller.Holder.getInstance().callJs(fullPath, requestData,
                    new GameLaunchParams.LaunchFinishCallback(params, listener));
        } else {
            //匹配游戏退出
            finish();
            // The activity has already been finished at this point, and the whole process is then
            // ended.
            Cocos2dxHelper.terminateProcess();
        }
    }

    @Override
    public void finishSelf() {
        exitGame();
    }

    @Override
    public void exitBack() {
        // Unlike the back key, exitBack leaves a match game at once, without the double-press
        // toast.
        if (session.isMatchGame()) {
            exitGame();
        } else {
            showPkResult();
        }
    }

    @Override
    public final void onGameEvent(String bundleSerial, int event) {
        switch (event) {
            case 8:
                // Event 8 reports a PK win to the JS side; match games ignore it, and other events
                // do nothing here.
                if (!session.isMatchGame()) {
                    JavaHandler.onPKFinish("win");
                }
        }
    }

    /**
     * Completion callback for the exit JS call; onFinished runs the static onPkLose once the call
     * reports it is done.
     */
    static final class PkLoseListener
      implements GameLaunchParams.LaunchFinishListener
    {
      PkLoseListener(CocosGameActivity paramCocosGameActivity) {}
  
      @Override
      public final void onFinished()
      {
        CocosGameActivity.onPkLose();
      }
    }
}

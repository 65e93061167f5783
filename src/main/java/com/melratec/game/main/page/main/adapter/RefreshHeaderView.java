/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a looping Lottie animation. The
 * animation view is built and loaded from an asset the first time the header moves, and it plays
 * when the refresh animation starts. When the refresh finishes, the header asks the main page
 * presenter to refresh game status, or shows a network tip when offline. It also reports pull and
 * done states to an optional RefreshStatusListener.
 */
package com.melratec.game.main.page.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.NetworkUtils;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.page.main.MainPagePresenter;
import com.melratec.game.utils.DialogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新头, 加载动画由 Lottie 加载
 *
 */
public final class RefreshHeaderView extends LinearLayout implements com.scwang.smartrefresh.layout.api.RefreshHeader {

  /**
   * The background color given to the kernel in onInitialized, where 0 means white. It can only be
   * set by direct assignment, because setPrimaryColors ignores its arguments.
   */
  public int primaryColor;
  Activity activity;
  /**
   * Guards onMoving so the animation view is created and added at most once.
   */
  private boolean animationLoaded = false;
  private LottieAnimationView loadingView;
  private MainPagePresenter mainPageCtrl;

  public RefreshHeaderView(Activity context) {
    super(context);
    this.activity = context;
  }

  public final void setMainPageCtrl(MainPagePresenter mainPageCtrl) {
    this.mainPageCtrl = mainPageCtrl;
  }

  @NonNull
  @Override
  public final View getView() {
    return this;
  }

  @NonNull
  @Override
  public final com.scwang.smartrefresh.layout.constant.SpinnerStyle getSpinnerStyle() {
    // Translate makes the header move down together with the content while pulling.
    return com.scwang.smartrefresh.layout.constant.SpinnerStyle.Translate;
  }

  @Override
  public final void setPrimaryColors(int... colors) {

  }

  @Override
  public final void onInitialized(com.scwang.smartrefresh.layout.api.RefreshKernel kernel, int height, int extendHeight) {
    this.kernel = kernel;
    // The kernel is kept in the public kernel field. The background uses primaryColor, or white
    // when it is 0.
    kernel.requestDrawBackgroundFor(this, primaryColor != 0 ? primaryColor : Color.parseColor("#ffffff"));
  }

  @Override
  public final void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
    if (!animationLoaded) {
      // The square view's side is 24% of the screen width. For example, a screen 1080 px wide
      // gives (int) 259.2 = 259 px.
      LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (DisplayUtil.getScreenWidth() * 0.24), (int) (DisplayUtil.getScreenWidth() * 0.24));
      loadingView = new LottieAnimationView(activity);
      loadingView.setLayoutParams(p);

      loadingView.loop(true);
      StringBuilder buf = new StringBuilder();
      InputStream json = null;
      BufferedReader br = null;
      try {
        json = activity.getAssets().open("lotties/melratec_1.0.3_loading_glasses.json");
        br = new BufferedReader(new InputStreamReader(json));
        String line;
        while ((line = br.readLine()) != null) {
          buf.append(line);
        }
        json.close();
        br.close();
        // Parsing first means malformed JSON is caught here as JSONException, and the view is then
        // left with no animation.
        JSONObject jsonObject = new JSONObject(buf.toString());
        loadingView.setAnimationFromJson(jsonObject.toString());
      } catch (IOException | JSONException e) {
        e.printStackTrace();
      } finally {
        try {
          if (json != null) json.close();
          if (br != null) br.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // The view is added even when loading failed. animationLoaded is set either way, so the
      // asset is read at most once.
      setGravity(Gravity.CENTER);
      setOrientation(LinearLayout.VERTICAL);
      addView(loadingView);
      animationLoaded = true;
    }
  }

  @Override
  public final void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
  }

  @Override
  public final boolean isSupportHorizontalDrag() {
    return false;

  }

  @Override
  public final void onReleased(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout, int height,
                      int maxDragHeight) {
  }

  @Override
  public final void onStartAnimator(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout, int height, int maxDragHeight) {
    // This expects onMoving to have already created loadingView.
    loadingView.playAnimation();
  }

  public com.scwang.smartrefresh.layout.api.RefreshKernel kernel;

  @Override
  public final int onFinish(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout, boolean success) {
    if (NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
      // mainPageCtrl must be set through setMainPageCtrl before a refresh finishes while the
      // network is available.
      mainPageCtrl.refreshGameStatus();
    } else {
      DialogUtils.showNetworkUnavailableTip(activity);
      return 0;
    }

    // The returned 0 asks SmartRefreshLayout for no extra delay before the header closes.
    return 0;

  }

  @Override
  public final void onStateChanged(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout, @NonNull com.scwang.smartrefresh.layout.constant.RefreshState oldState, @NonNull com.scwang.smartrefresh.layout.constant.RefreshState newState) {
    // Canceled, finished and idle states all report done, and the pull state reports a pull. Any
    // other state is ignored, and no call is made while no listener is set.
    switch (newState) {
      case PullDownCanceled:
      case RefreshFinish:
      case None:
        if (statusListener != null) {
          statusListener.onRefreshDone();
        }
        break;
      case PullDownToRefresh:
        if (statusListener != null) {
          statusListener.onPullDownToRefresh();
        }
        break;
    }
  }

  private RefreshStatusListener statusListener;

  public final void setRefreshStatusListener(RefreshStatusListener statusListener) {
    this.statusListener = statusListener;
  }

  public interface RefreshStatusListener {
    void onPullDownToRefresh();

    void onRefreshDone();
  }
}

/*
 * Connects MatchPage's widget fields and click handlers to the views of an inflated layout, and
 * later undoes that connection. The constructor looks up each id in source and assigns the typed
 * view to the matching MatchPage field. The cancel and retry buttons also get click listeners that
 * call onClickCancel and onClickTry. unbind clears every field and listener so the page stops
 * holding the views.
 */
package com.melratec.game.main.page.match;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melratec.game.music.pianotiles.R;
import com.melratec.game.widget.loading.AVLoadingIndicatorView;

import app.antivirus.common.ui.RoundImageView;

public class MatchPage_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private MatchPage target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View viewBtnCancel;

  private View viewBtnTry;

  public MatchPage_ViewBinding(final MatchPage target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has a different type, so the
    // layout must contain all fifteen views.
    target.mGameNameTv = Utils.findRequiredViewAsType(source, R.id.match_game_name_tv, "field 'mGameNameTv'", TextView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.match_status_tv, "field 'mStatusTv'", TextView.class);
    target.mStarLeft = Utils.findRequiredViewAsType(source, R.id.match_status_star_left, "field 'mStarLeft'", ImageView.class);
    target.mStartRight = Utils.findRequiredViewAsType(source, R.id.match_status_star_right, "field 'mStartRight'", ImageView.class);
    target.mPlayer1Tv = Utils.findRequiredViewAsType(source, R.id.player1_tv, "field 'mPlayer1Tv'", TextView.class);
    target.mPlayer2Tv = Utils.findRequiredViewAsType(source, R.id.player2_tv, "field 'mPlayer2Tv'", TextView.class);
    // This id comes from the org.cocos2dx.lib R class rather than the app's own.
    target.mPlayer2Loading = Utils.findRequiredViewAsType(source, org.cocos2dx.lib.R.id.player2_loading, "field 'mPlayer2Loading'", AVLoadingIndicatorView.class);
    target.mPlayer1Iv = Utils.findRequiredViewAsType(source, R.id.player1_iv, "field 'mPlayer1Iv'", RoundImageView.class);
    target.mPlayer2Iv = Utils.findRequiredViewAsType(source, R.id.player2_iv, "field 'mPlayer2Iv'", RoundImageView.class);
    target.mTimeLeftTv = Utils.findRequiredViewAsType(source, R.id.time_left_tv, "field 'mTimeLeftTv'", TextView.class);
    // One lookup serves both the field and the click handler, so its description names both.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onClickCancel'");
    target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", ImageView.class);
    viewBtnCancel = view;
    // The debouncing listener drops a second click that arrives in quick succession before
    // forwarding to the page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_try, "field 'mBtnTry' and method 'onClickTry'");
    target.mBtnTry = Utils.castView(view, R.id.btn_try, "field 'mBtnTry'", Button.class);
    viewBtnTry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTry();
      }
    });
    target.mBtnGroup = Utils.findRequiredViewAsType(source, R.id.btn_group, "field 'mBtnGroup'", ViewGroup.class);
    target.mContainerLy = Utils.findRequiredViewAsType(source, R.id.match_container, "field 'mContainerLy'", RelativeLayout.class);
    target.mTitleLy = Utils.findRequiredViewAsType(source, R.id.title_ly, "field 'mTitleLy'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MatchPage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGameNameTv = null;
    target.mStatusTv = null;
    target.mStarLeft = null;
    target.mStartRight = null;
    target.mPlayer1Tv = null;
    target.mPlayer2Tv = null;
    target.mPlayer2Loading = null;
    target.mPlayer1Iv = null;
    target.mPlayer2Iv = null;
    target.mTimeLeftTv = null;
    target.mBtnCancel = null;
    target.mBtnTry = null;
    target.mBtnGroup = null;
    target.mContainerLy = null;
    target.mTitleLy = null;

    // Removing the listeners drops each button's reference to target through the anonymous
    // listener.
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnTry.setOnClickListener(null);
    viewBtnTry = null;
  }
}

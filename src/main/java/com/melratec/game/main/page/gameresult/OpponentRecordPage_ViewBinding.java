/*
 * Wires an OpponentRecordPage to the views of its layout and detaches them again. The constructor
 * finds each required view by id, stores it in the page's field, and attaches debounced click
 * listeners to the back and praise views. unbind clears those fields and listeners and may run
 * only once.
 */
package com.melratec.game.main.page.gameresult;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.melratec.game.music.pianotiles.R;

public class OpponentRecordPage_ViewBinding implements Unbinder {
  private OpponentRecordPage target;

  private View backView;

  private View praiseView;

  public OpponentRecordPage_ViewBinding(final OpponentRecordPage target, View source) {
    this.target = target;

    View view;
    target.mTopViewRoot = Utils.findRequiredViewAsType(source, R.id.opponent_info_ly, "field 'mTopViewRoot'", RelativeLayout.class);
    // This view serves both as the mTitleBarImg field and as the onBack trigger. castView checks
    // that it is an ImageView before assigning it.
    view = Utils.findRequiredView(source, R.id.id_opponent_title_left_back, "field 'mTitleBarImg' and method 'onBack'");
    target.mTitleBarImg = Utils.castView(view, R.id.id_opponent_title_left_back, "field 'mTitleBarImg'", ImageView.class);
    backView = view;
    // The debounced listener turns rapid taps on back into a single onBack call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onBack();
      }
    });
    target.mBackgroudView = Utils.findRequiredViewAsType(source, R.id.id_opponent_bg_image_view, "field 'mBackgroudView'", ImageView.class);
    target.mNickNameView = Utils.findRequiredViewAsType(source, R.id.id_opponent_nickname_view, "field 'mNickNameView'", TextView.class);
    target.mIdView = Utils.findRequiredViewAsType(source, R.id.id_opponent_id_view, "field 'mIdView'", TextView.class);
    // Like back, the praise view is both a field and a click target. The onPraise call goes
    // through the debouncer, so double taps send at most one request before praised is set.
    view = Utils.findRequiredView(source, R.id.id_opponent_praise_view, "field 'mPraiseView' and method 'onPraise'");
    target.mPraiseView = Utils.castView(view, R.id.id_opponent_praise_view, "field 'mPraiseView'", ImageView.class);
    praiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onPraise();
      }
    });
    target.mPraiseCountView = Utils.findRequiredViewAsType(source, R.id.id_opponent_praise_count_view, "field 'mPraiseCountView'", TextView.class);
    target.mAgeView = Utils.findRequiredViewAsType(source, R.id.id_opponent_age_view, "field 'mAgeView'", TextView.class);
    target.mLocationView = Utils.findRequiredViewAsType(source, R.id.id_opponent_location_view, "field 'mLocationView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.opponent_history_recycerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mAlwaysPlayLayout = Utils.findRequiredViewAsType(source, R.id.opponent_always_play_ly, "field 'mAlwaysPlayLayout'", RelativeLayout.class);
    target.mAlwaysPlayEmptyView = Utils.findRequiredViewAsType(source, R.id.id_opponent_always_play_empty_rl, "field 'mAlwaysPlayEmptyView'", LinearLayout.class);
    // The page's like animation is looked up under result_top_crown_lose inside this page's own
    // layout.
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.result_top_crown_lose, "field 'lottieAnimationView'", LottieAnimationView.class);
  }

  /**
   * Throws if called a second time, because this.target is cleared before anything else.
   */
  @Override
  public final void unbind() {
    OpponentRecordPage target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTopViewRoot = null;
    target.mTitleBarImg = null;
    target.mBackgroudView = null;
    target.mNickNameView = null;
    target.mIdView = null;
    target.mPraiseView = null;
    target.mPraiseCountView = null;
    target.mAgeView = null;
    target.mLocationView = null;
    target.mRecyclerView = null;
    target.mAlwaysPlayLayout = null;
    target.mAlwaysPlayEmptyView = null;
    target.lottieAnimationView = null;

    // The back and praise listeners are removed so the released views no longer call into the
    // page.
    backView.setOnClickListener(null);
    backView = null;
    praiseView.setOnClickListener(null);
    praiseView = null;
  }
}

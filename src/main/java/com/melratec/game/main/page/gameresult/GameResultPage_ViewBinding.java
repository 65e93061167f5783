/*
 * Wires a GameResultPage to the views of its inflated layout and detaches them again. The
 * constructor looks up each required view by id in the source view and stores it in a field of the
 * target. Four emoji views also get debounced click listeners that call the matching onClick
 * method on the page. unbind is the one-time reverse step: it clears the target fields and removes
 * those listeners. The binding must not be used after unbind, because a second call throws.
 */
package com.melratec.game.main.page.gameresult;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.melratec.game.music.pianotiles.R;

import app.antivirus.common.ui.CircleImageView;

public class GameResultPage_ViewBinding implements Unbinder {
  private GameResultPage target;

  /**
   * Each of the four emoji views is kept only so that unbind can remove its click listener.
   */
  private View firstEmojiView;

  private View secondEmojiView;

  private View thirdEmojiView;

  private View fourthEmojiView;

  /**
   * Every lookup is required. If an id is missing from source, Butterknife's Utils throws and
   * names the field or method from the description string, so the page cannot be half-bound.
   */
  public GameResultPage_ViewBinding(final GameResultPage target, View source) {
    this.target = target;

    View view;
    target.mTitleBackImg = Utils.findRequiredViewAsType(source, R.id.title_bar_img, "field 'mTitleBackImg'", ImageView.class);
    target.mTvGameResult = Utils.findRequiredViewAsType(source, R.id.game_result, "field 'mTvGameResult'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titlebar_text, "field 'mTitleView'", TextView.class);
    target.mTitleBackground = Utils.findRequiredView(source, R.id.title_layout, "field 'mTitleBackground'");
    target.mTitleDivide = Utils.findRequiredView(source, R.id.divide, "field 'mTitleDivide'");
    target.mLeftLayout = Utils.findRequiredViewAsType(source, R.id.left_ly, "field 'mLeftLayout'", RelativeLayout.class);
    // The self icon, own name and own score ids come from org.cocos2dx.lib.R rather than the app's
    // R. Those views must still be inside the same source hierarchy.
    target.mSelfImageView = Utils.findRequiredViewAsType(source, org.cocos2dx.lib.R.id.icon_self, "field 'mSelfImageView'", CircleImageView.class);
    target.mMyNameText = Utils.findRequiredViewAsType(source, org.cocos2dx.lib.R.id.my_name, "field 'mMyNameText'", TextView.class);
    target.mOpponentName = Utils.findRequiredViewAsType(source, R.id.opponent_name, "field 'mOpponentName'", TextView.class);
    target.mOpponentImageView = Utils.findRequiredViewAsType(source, R.id.icon_opponent, "field 'mOpponentImageView'", CircleImageView.class);
    target.mPlayAgain = Utils.findRequiredViewAsType(source, R.id.play_again, "field 'mPlayAgain'", Button.class);
    target.mChangeOpponent = Utils.findRequiredViewAsType(source, R.id.change_opponent, "field 'mChangeOpponent'", Button.class);
    target.mWaitOpponent = Utils.findRequiredViewAsType(source, R.id.wait_opponent, "field 'mWaitOpponent'", TextView.class);
    target.mRootLy = Utils.findRequiredViewAsType(source, R.id.result_root, "field 'mRootLy'", RelativeLayout.class);
    target.mScoreLy = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScoreLy'", LinearLayout.class);
    target.mTopCrownImg = Utils.findRequiredViewAsType(source, R.id.result_top_crown_lose, "field 'mTopCrownImg'", LottieAnimationView.class);
    target.mTopCrownImgWin = Utils.findRequiredViewAsType(source, R.id.result_top_crown_win, "field 'mTopCrownImgWin'", LottieAnimationView.class);
    target.mTopCrownImgDraw = Utils.findRequiredViewAsType(source, R.id.result_top_crown_draw, "field 'mTopCrownImgDraw'", LottieAnimationView.class);
    target.mRightCrown = Utils.findRequiredViewAsType(source, R.id.right_crown, "field 'mRightCrown'", ImageView.class);
    target.mEmojiLayout = Utils.findRequiredViewAsType(source, R.id.emoji_ly, "field 'mEmojiLayout'", LinearLayout.class);
    target.mMyScore = Utils.findRequiredViewAsType(source, org.cocos2dx.lib.R.id.my_score, "field 'mMyScore'", TextView.class);
    target.mOpponentScore = Utils.findRequiredViewAsType(source, R.id.opponent_score, "field 'mOpponentScore'", TextView.class);
    target.mMatchContainer = Utils.findRequiredViewAsType(source, R.id.match_container, "field 'mMatchContainer'", RelativeLayout.class);
    target.mResultLayout = Utils.findRequiredViewAsType(source, R.id.result_ly, "field 'mResultLayout'", RelativeLayout.class);
    target.mLeftCrown = Utils.findRequiredViewAsType(source, R.id.left_crown, "field 'mLeftCrown'", ImageView.class);
    // For click-only views the description names the target method instead of a field, so a
    // missing view reports which handler could not be wired.
    view = Utils.findRequiredView(source, R.id.progress_lottie_iv1, "method 'onClick_first_emoji'");
    firstEmojiView = view;
    // DebouncingOnClickListener ignores further debounced clicks until the main thread re-enables
    // them. Rapid taps therefore call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick_first_emoji();
      }
    });
    view = Utils.findRequiredView(source, R.id.progress_lottie_iv2, "method 'onClick_second_emoji'");
    secondEmojiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick_second_emoji();
      }
    });
    view = Utils.findRequiredView(source, R.id.progress_lottie_iv3, "method 'onClick_third_emoji'");
    thirdEmojiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick_third_emoji();
      }
    });
    // The handler name is onClick_forth_emoji, and it must match the method on GameResultPage
    // exactly.
    view = Utils.findRequiredView(source, R.id.progress_lottie_iv4, "method 'onClick_forth_emoji'");
    fourthEmojiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick_forth_emoji();
      }
    });
  }

  /**
   * Must be called at most once per binding. Clearing this.target first makes any later call fail
   * fast.
   */
  @Override
  public final void unbind() {
    GameResultPage target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the fields drops the page's references to the view tree, so nothing on the page
    // points at the old views.
    target.mTitleBackImg = null;
    target.mTvGameResult = null;
    target.mTitleView = null;
    target.mTitleBackground = null;
    target.mTitleDivide = null;
    target.mLeftLayout = null;
    target.mSelfImageView = null;
    target.mMyNameText = null;
    target.mOpponentName = null;
    target.mOpponentImageView = null;
    target.mPlayAgain = null;
    target.mChangeOpponent = null;
    target.mWaitOpponent = null;
    target.mRootLy = null;
    target.mScoreLy = null;
    target.mTopCrownImg = null;
    target.mTopCrownImgWin = null;
    target.mTopCrownImgDraw = null;
    target.mRightCrown = null;
    target.mEmojiLayout = null;
    target.mMyScore = null;
    target.mOpponentScore = null;
    target.mMatchContainer = null;
    target.mResultLayout = null;
    target.mLeftCrown = null;

    // Listeners are removed before the saved views are released, so no anonymous listener keeps
    // calling into the page.
    firstEmojiView.setOnClickListener(null);
    firstEmojiView = null;
    secondEmojiView.setOnClickListener(null);
    secondEmojiView = null;
    thirdEmojiView.setOnClickListener(null);
    thirdEmojiView = null;
    fourthEmojiView.setOnClickListener(null);
    fourthEmojiView = null;
  }
}

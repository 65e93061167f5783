/*
 * Connects a FeedbackPage to its inflated layout. Each view field is looked up by id and cast to
 * its field type, failing at once if a required view is missing or has another type. Two views
 * also get click handlers: the screenshot button calls addImage() and the submit layout calls
 * feedbackCommit(). unbind() nulls every bound field, removes both listeners, and may be called
 * only once.
 */
package com.melratec.game.main.page.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melratec.game.music.pianotiles.R;

import app.antivirus.common.ui.TypefacedTextView;

public class FeedbackPage_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind(), which is how a second unbind is detected.
   */
  private FeedbackPage target;

  /**
   * Kept so unbind() can remove the click listener this view was given.
   */
  private View viewScreenShot;

  private View viewSubmitLayout;

  /**
   * The quoted descriptions are used only in the error message thrown when a lookup fails.
   */
  public FeedbackPage_ViewBinding(final FeedbackPage target, View source) {
    this.target = target;

    View view;
    target.mEditLayout = Utils.findRequiredViewAsType(source, R.id.edit_des_layout, "field 'mEditLayout'", RelativeLayout.class);
    target.mEditContent = Utils.findRequiredViewAsType(source, R.id.edit_des, "field 'mEditContent'", EditText.class);
    target.mTvFeedBackQuestionView = Utils.findRequiredViewAsType(source, R.id.feedback_select_p, "field 'mTvFeedBackQuestionView'", TextView.class);
    // This view backs both a field and a click method, so it is looked up once, cast for the
    // field, and given the listener.
    view = Utils.findRequiredView(source, R.id.btn_screen_shot, "field 'mBtnScrrenShotImage' and method 'addImage'");
    target.mBtnScrrenShotImage = Utils.castView(view, R.id.btn_screen_shot, "field 'mBtnScrrenShotImage'", ImageView.class);
    viewScreenShot = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls addImage() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.addImage();
      }
    });
    target.mConnectEditContent = Utils.findRequiredViewAsType(source, R.id.edit_connect, "field 'mConnectEditContent'", EditText.class);
    target.mImageViewLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'mImageViewLayout'", LinearLayout.class);
    target.mFeedBackIMTypeView = Utils.findRequiredViewAsType(source, R.id.feedback_im_type, "field 'mFeedBackIMTypeView'", TextView.class);
    target.mFeedback = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'mFeedback'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feedback_submit_layout, "field 'mSubmitLayout' and method 'feedbackCommit'");
    target.mSubmitLayout = Utils.castView(view, R.id.feedback_submit_layout, "field 'mSubmitLayout'", LinearLayout.class);
    viewSubmitLayout = view;
    // The same debouncing stops a double tap from calling feedbackCommit() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.feedbackCommit();
      }
    });
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.feedback_top_layout, "field 'mTopLayout'", LinearLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.feedback_bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
    target.mIvTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_img, "field 'mIvTitleBar'", ImageView.class);
    target.mIvTextClear = Utils.findRequiredViewAsType(source, R.id.feedback_text_clear, "field 'mIvTextClear'", ImageView.class);
    target.mFeedbackLayout = Utils.findRequiredViewAsType(source, R.id.feedback_select_layout, "field 'mFeedbackLayout'", LinearLayout.class);
    target.titlebar_text = Utils.findRequiredViewAsType(source, R.id.titlebar_text, "field 'titlebar_text'", TypefacedTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public final void unbind() {
    FeedbackPage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so any later unbind() hits the check above.
    this.target = null;

    target.mEditLayout = null;
    target.mEditContent = null;
    target.mTvFeedBackQuestionView = null;
    target.mBtnScrrenShotImage = null;
    target.mConnectEditContent = null;
    target.mImageViewLayout = null;
    target.mFeedBackIMTypeView = null;
    target.mFeedback = null;
    target.mSubmitLayout = null;
    target.mTopLayout = null;
    target.mBottomLayout = null;
    target.mIvTitleBar = null;
    target.mIvTextClear = null;
    target.mFeedbackLayout = null;
    target.titlebar_text = null;
    target.progressBar = null;

    // Removing the listeners drops their references to target, so the bound views no longer keep
    // the page reachable.
    viewScreenShot.setOnClickListener(null);
    viewScreenShot = null;
    viewSubmitLayout.setOnClickListener(null);
    viewSubmitLayout = null;
  }
}

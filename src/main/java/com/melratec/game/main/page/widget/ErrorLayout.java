/*
 * A FrameLayout that inflates an error panel holding a tip area with a retry button and a loading
 * indicator. Every constructor runs the same setup, which looks up those children and starts in
 * the tip state with loading stopped. Callers attach the retry action through setOnClickRetry.
 */
package com.melratec.game.main.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melratec.game.music.pianotiles.R;
import com.melratec.game.widget.loading.AVLoadingIndicatorView;

public class ErrorLayout extends FrameLayout {

  /**
   * Makes setup run at most once per instance, so the panel is never inflated twice.
   */
  private boolean initialized;

  public ViewGroup tipView;
  public AVLoadingIndicatorView loadingView;

  private TextView retryButton;

  public ErrorLayout(Context context) {
    super(context);
    initView();
  }

  public ErrorLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public ErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public ErrorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView();
  }

  private void initView() {
    if (initialized) {
      // Already initialized.
      return;
    }
    initialized = true;

    // Inflates into this view itself, so the lookups below can find the panel's children and must
    // come after it.
    inflate(getContext(), R.layout.error_layout, this);

    tipView = (ViewGroup) findViewById(R.id.error_tip);

    retryButton = (TextView) tipView.findViewById(R.id.error_retry);

    loadingView = (AVLoadingIndicatorView) findViewById(R.id.error_loading);

    showTip();
  }

  /**
   * Shows the tip and stops the loading indicator, then returns this instance so calls can be
   * chained.
   */
  public final ErrorLayout showTip() {
    tipView.setVisibility(VISIBLE);
    loadingView.stopLoading();
    return this;
  }

  public void setOnClickRetry(View.OnClickListener listener) {
    retryButton.setOnClickListener(listener);
  }
}

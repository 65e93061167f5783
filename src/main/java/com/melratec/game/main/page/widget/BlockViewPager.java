/*
 * A ViewPager whose paging can be switched off at runtime. While the flag is false it neither
 * handles nor intercepts touch events, so the pager stays on its current page.
 */
package com.melratec.game.main.page.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BlockViewPager extends ViewPager {

  public BlockViewPager(Context context) {
    super(context);
  }

  public BlockViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Starts true, so the pager behaves like a plain ViewPager until setPageEnabled(false) is
   * called.
   */
  private boolean pageEnabled = true;

  @Override public boolean onTouchEvent(MotionEvent event) {
    return pageEnabled && super.onTouchEvent(event);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    try {
      return pageEnabled && super.onInterceptTouchEvent(event);
    } catch (Exception error) {
      return false;
    }
  }

  public void setPageEnabled(boolean enabled) {
    pageEnabled = enabled;
  }
}

/*
 * Connects MoreGamesPage's @BindView fields to views in the inflated layout.
 */
package com.melratec.game.main.page.moregames;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melratec.game.music.pianotiles.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class MoreGamesPage_ViewBinding implements Unbinder {
  private MoreGamesPage target;

  /**
   * Each lookup throws if the id is missing or the view has the wrong type, so a layout without
   * these views fails at bind time.
   */
  public MoreGamesPage_ViewBinding(MoreGamesPage target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.more_games_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.titlebar_text, "field 'mTitleText'", TextView.class);
    target.mTitleBarImg = Utils.findRequiredViewAsType(source, R.id.title_bar_img, "field 'mTitleBarImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    MoreGamesPage target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the view references so the page holds none after unbinding.
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mTitleText = null;
    target.mTitleBarImg = null;
  }
}

/*
 * Connects a PromotePage to its inflated layout. The constructor looks up each required view by
 * id, stores it in the page's fields, and attaches debounced click listeners that forward to the
 * page's handler methods. Views that carry a listener are also kept in this object's own fields so
 * unbind can detach those listeners later. unbind reverses the work once, clearing the page's view
 * fields and the listeners, and a second unbind call throws.
 */
package com.melratec.game.main.page.promote;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melratec.game.music.pianotiles.R;
import com.melratec.game.widget.PromoteHotPendant;

public class PromotePage_ViewBinding implements Unbinder {
  /**
   * Page being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private PromotePage page;

  /**
   * Kept only so unbind can remove this view's click listener; the other View fields below serve
   * the same purpose.
   */
  private View playBtnView;

  private View style1GroupView;

  private View style2GroupView;

  private View hotPendantView;

  private View musicView;

  private View clearView;

  private View titleMenuView;

  /**
   * source is the root view that is searched. findRequiredView throws when an id is missing, so
   * the layout must contain every id used here; the description strings only feed that error
   * message.
   */
  public PromotePage_ViewBinding(PromotePage page, View source) {
    this.page = page;
    page.mDrawerLy = Utils.findRequiredViewAsType(source, R.id.main_drawer, "field 'mDrawerLy'", DrawerLayout.class);
    page.mLeftDrawerLy = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'mLeftDrawerLy'", LinearLayout.class);
    page.mStatusBarView = Utils.findRequiredView(source, R.id.main_status_view, "field 'mStatusBarView'");
    // Looked up as a plain View first so the same object can be cast into the page's field and
    // also given the listener; castView checks the type.
    playBtnView = Utils.findRequiredView(source, R.id.home_btn_play, "field 'mPlayBtn' and method 'onClickPlay'");
    page.mPlayBtn = Utils.castView(playBtnView, R.id.home_btn_play, "field 'mPlayBtn'", Button.class);
    // DebouncingOnClickListener ignores extra clicks that arrive before its re-enable is posted,
    // so rapid taps call onClickPlay only once.
    playBtnView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public final void doClick(View v) {
        page.onClickPlay();
      }
    });
    style1GroupView = Utils.findRequiredView(source, R.id.style1_group, "field 'mStyle1Group' and method 'onClickStyle1'");
    page.mStyle1Group = Utils.castView(style1GroupView, R.id.style1_group, "field 'mStyle1Group'", ViewGroup.class);
    style1GroupView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public final void doClick(View v) {
        page.onClickStyle1();
      }
    });
    style2GroupView = Utils.findRequiredView(source, R.id.style2_group, "field 'mStyle2Group' and method 'onClickStyle2'");
    page.mStyle2Group = Utils.castView(style2GroupView, R.id.style2_group, "field 'mStyle2Group'", ViewGroup.class);
    style2GroupView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public final void doClick(View v) {
        page.onClickStyle2();
      }
    });
    hotPendantView = Utils.findRequiredView(source, R.id.hot_pendant, "field 'mHotPendant' and method 'onClickHotPendant'");
    page.mHotPendant = Utils.castView(hotPendantView, R.id.hot_pendant, "field 'mHotPendant'", PromoteHotPendant.class);
    hotPendantView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public final void doClick(View v) {
        page.onClickHotPendant();
      }
    });
    page.mHomeTv = Utils.findRequiredViewAsType(source, R.id.home_btn_home_tv, "field 'mHomeTv'", TextView.class);
    musicView = Utils.findRequiredView(source, R.id.btn_music, "field 'mBtnMusic' and method 'onClickMusic'");
    page.mBtnMusic = Utils.castView(musicView, R.id.btn_music, "field 'mBtnMusic'", ImageView.class);
    // This handler and the clear handler pass the clicked view on, unlike the four handlers above.
    musicView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        page.onClickMusic(v);
      }
    });
    page.mHomeImg = Utils.findRequiredViewAsType(source, R.id.home_img, "field 'mHomeImg'", ImageView.class);
    page.mHomeImgLogo = Utils.findRequiredViewAsType(source, R.id.home_img_logo, "field 'mHomeImgLogo'", ImageView.class);
    page.mLLSdkAdView = Utils.findRequiredView(source, R.id.ll_ad_test, "field 'mLLSdkAdView'");
    clearView = Utils.findRequiredView(source, R.id.tv_clear, "field 'mIvClear' and method 'onClickClear'");
    page.mIvClear = Utils.castView(clearView, R.id.tv_clear, "field 'mIvClear'", ImageView.class);
    clearView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        page.onClickClear(v);
      }
    });
    page.mEdUrl = Utils.findRequiredViewAsType(source, R.id.ed_url, "field 'mEdUrl'", EditText.class);
    // The title menu has no page field and only gets a listener, so unbind does not null anything
    // on the page for it.
    titleMenuView = Utils.findRequiredView(source, R.id.title_menu, "method 'onClick'");
    titleMenuView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public final void doClick(View v) {
        page.onClick(v);
      }
    });
  }

  @Override
  public final void unbind() {
    // A local copy is taken before this.page is cleared so the page's fields can still be reset
    // afterwards.
    PromotePage page = this.page;
    if (page == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.page = null;
    page.mDrawerLy = null;
    page.mLeftDrawerLy = null;
    page.mStatusBarView = null;
    page.mPlayBtn = null;
    page.mStyle1Group = null;
    page.mStyle2Group = null;
    page.mHotPendant = null;
    page.mHomeTv = null;
    page.mBtnMusic = null;
    page.mHomeImg = null;
    page.mHomeImgLogo = null;
    page.mLLSdkAdView = null;
    page.mIvClear = null;
    page.mEdUrl = null;
    // Listeners are removed so these views stop holding the anonymous handlers, which reference
    // the page.
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    style1GroupView.setOnClickListener(null);
    style1GroupView = null;
    style2GroupView.setOnClickListener(null);
    style2GroupView = null;
    hotPendantView.setOnClickListener(null);
    hotPendantView = null;
    musicView.setOnClickListener(null);
    musicView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    titleMenuView.setOnClickListener(null);
    titleMenuView = null;
  }
}

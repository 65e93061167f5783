/*
 * Connects an inflated about layout to an AboutPage: the constructor looks up each required view
 * by id, stores it in the page's fields and sends icon clicks to AboutPage.onClick. unbind
 * reverses this by clearing those fields and the icon listener, and it may run only once per
 * binding.
 */
package com.melratec.game.main.page.about;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melratec.game.music.pianotiles.R;

public class AboutPage_ViewBinding implements Unbinder {
  private AboutPage target;

  private View aboutIconView;

  public AboutPage_ViewBinding(final AboutPage aboutPage, View view) {
    this.target = aboutPage;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    aboutPage.mTvVersion = Utils.findRequiredViewAsType(view, R.id.version_name, "field 'mTvVersion'", TextView.class);
    // The icon is fetched untyped first so the same view can be cast into the field and also kept
    // for detaching its listener.
    View view2 = Utils.findRequiredView(view, R.id.about_icon, "field 'mImageview' and method 'onClick'");
    aboutPage.mImageview = Utils.castView(view2, R.id.about_icon, "field 'mImageview'", ImageView.class);
    this.aboutIconView = view2;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // pending, so very rapid taps may count only once toward the page's tap counter.
    view2.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View paramView)
      {
        aboutPage.onClick();
      }
    });
    aboutPage.mAboutap = Utils.findRequiredViewAsType(view, R.id.about_ap, "field 'mAboutap'", TextView.class);
    aboutPage.mPolicyTextView = Utils.findRequiredViewAsType(view, R.id.policy_tv, "field 'mPolicyTextView'", TextView.class);
    aboutPage.mTitle = Utils.findRequiredViewAsType(view, R.id.titlebar_text, "field 'mTitle'", TextView.class);
    aboutPage.mBack = Utils.findRequiredViewAsType(view, R.id.title_bar_img, "field 'mBack'", ImageView.class);
    aboutPage.mRelativeLayout = Utils.findRequiredViewAsType(view, R.id.rl_main_layout, "field 'mRelativeLayout'", RelativeLayout.class);
    aboutPage.mConstraintLayout = Utils.findRequiredViewAsType(view, R.id.cl_channel_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
      aboutPage.mTvVersionName = Utils.findRequiredViewAsType(view, R.id.tv_version, "field 'mTvVersionName'", TextView.class);
  }

  @Override
  public final void unbind() {
    AboutPage aboutPage = target;
    if (aboutPage != null) {
      target = null;
      aboutPage.mTvVersion = null;
      aboutPage.mImageview = null;
      aboutPage.mAboutap = null;
      aboutPage.mPolicyTextView = null;
      aboutPage.mTitle = null;
      aboutPage.mBack = null;
      aboutPage.mRelativeLayout = null;
      aboutPage.mConstraintLayout = null;
        aboutPage.mTvVersionName = null;
      // The listener is detached before the reference is dropped, because the view itself may
      // outlive this binding.
      aboutIconView.setOnClickListener(null);
      aboutIconView = null;
      return;
    }
    // Reached when target is already null, which means unbind has already been called once.
    throw new IllegalStateException("Bindings already cleared.");
  }
}

/*
 * Binds the policy layout's title bar into PolicyPage and clears it on unbind; a second unbind
 * throws IllegalStateException because target is already null.
 */
package com.melratec.game.main.page.about;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melratec.game.music.pianotiles.R;

import ks.cm.antivirus.common.view.TitleBar;

public class PolicyPage_ViewBinding implements Unbinder {
  private PolicyPage target;

  public PolicyPage_ViewBinding(PolicyPage policyPage, View view) {
    target = policyPage;
    // Throws at bind time if the layout lacks a TitleBar with this id.
    policyPage.mTitlebar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'mTitlebar'", TitleBar.class);
  }

  @Override
  public final void unbind() {
    PolicyPage policyPage = target;
    if (policyPage != null) {
      target = null;
      policyPage.mTitlebar = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}

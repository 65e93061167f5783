/*
 * Binds WebviewActivity's container, title text and back image from its layout into the activity's
 * fields, and sets them to null on unbind. ButterKnife.bind in onCreate creates this binding, so
 * mRootView exists before the WebView is added to it.
 */
package com.melratec.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melratec.game.music.pianotiles.R;

public class WebviewActivity_ViewBinding implements Unbinder {
    private WebviewActivity target;

    public WebviewActivity_ViewBinding(WebviewActivity webviewActivity, View view) {
        this.target = webviewActivity;
        webviewActivity.mRootView = Utils.findRequiredViewAsType(view, R.id.ll_container, "field 'mRootView'", ViewGroup.class);
        webviewActivity.mTitleTv = Utils.findRequiredViewAsType(view, R.id.titlebar_text, "field 'mTitleTv'", TextView.class);
        webviewActivity.mBackBTn = Utils.findRequiredViewAsType(view, R.id.title_bar_img, "field 'mBackBTn'", ImageView.class);
    }

    @Override // butterknife.Unbinder
    public final void unbind() {
        WebviewActivity webviewActivity = this.target;
        if (webviewActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means any later unbind throws instead of clearing the fields
        // twice.
        this.target = null;
        webviewActivity.mRootView = null;
        webviewActivity.mTitleTv = null;
        webviewActivity.mBackBTn = null;
    }
}

/*
 * Fills WebviewPage's title text and back image from the inflated layout; unbind nulls both fields
 * and throws if it is called a second time.
 */
package com.melratec.game.main.page.webview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melratec.game.music.pianotiles.R;

public class WebviewPage_ViewBinding implements Unbinder {
	private WebviewPage target;

	public WebviewPage_ViewBinding(WebviewPage target, View source) {
		this.target = target;

		target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titlebar_text, "field 'mTitleTv'", TextView.class);
		// Only the view is bound here; WebviewPage.onEnter attaches the back listener itself.
		target.mBackBTn = Utils.findRequiredViewAsType(source, R.id.title_bar_img, "field 'mBackBTn'", ImageView.class);
	}

	@Override
	public void unbind() {
		WebviewPage target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTitleTv = null;
		target.mBackBTn = null;
	}
}

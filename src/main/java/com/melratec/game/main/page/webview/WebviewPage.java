/*
 * Page that hosts a web page in a WebView built on each entry. onEnter creates a full-size
 * WebView, adds it to the layout's ll_container and makes the back button navigate back.
 * WebviewPageState then loads the URL and sets the title. onLeave destroys the view and drops the
 * reference.
 */
package com.melratec.game.main.page.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.music.pianotiles.R;

/**
 * The WebView is created fresh on each entry and destroyed in onLeave.
 */
public class WebviewPage extends BasePage {

	/**
	 * Null before the first onEnter and after onLeave; WebviewPageState reads it to load the URL.
	 */
	WebView webView;
	ViewGroup container;
	Activity activity;

	public WebviewPage(ViewGroup container, Activity activity) {
		super(container);
		this.container = container;
		this.activity = activity;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.webview_page_layout;
	}

	@Override
	public void onEnter(Screen screen) {
		super.onEnter(screen);
		webView = new WebView(activity);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(layoutParams);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The default returns false, so tapped links load inside this WebView rather than
				// being handed to another app.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		((LinearLayout) container.findViewById(R.id.ll_container)).addView(webView);
		mBackBTn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Navigator.getInstance().goBack();
			}
		});
	}

	@Override
	public void onLeave() {
		super.onLeave();
		container.removeViewInLayout(webView);
		// The null check covers an onLeave that has no matching onEnter.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	TextView mTitleTv;

	ImageView mBackBTn;
}

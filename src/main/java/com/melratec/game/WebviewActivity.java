/*
 * Shows a web page under a title bar; start passes the title and URL in through intent extras.
 * onCreate binds the layout views, reads the extras, builds a WebView in code and adds it to the
 * bound container. onStart sets the title and loads the URL only while the WebView has none, so
 * returning to the screen keeps the current page. The back image finishes the activity, and
 * onDestroy detaches and destroys the WebView.
 */
package com.melratec.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alterel.security.util.ActivityStarter;
import com.melratec.game.music.pianotiles.R;

public class WebviewActivity extends Activity {
    ImageView mBackBTn;
    ViewGroup mRootView;
    TextView mTitleTv;
    private String title;
    private String url;
    private WebView webView;

    /**
     * str becomes the title and str2 the URL; onCreate reads both back under the same extra keys.
     */
    public static void start(Context context, String str, String str2) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("extra_title", str);
        intent.putExtra("extra_url", str2);
        ActivityStarter.startActivitySafely(context, intent);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.webview_page_layout);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Without an intent, both title and url stay null.
        if (intent != null) {
            this.title = intent.getStringExtra("extra_title");
            this.url = intent.getStringExtra("extra_url");
        }
        this.webView = new WebView(this);
        // -1 is MATCH_PARENT for width and height, so the WebView fills the container.
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Setting a client keeps link navigation inside this WebView; the override only defers to
        // the default behaviour.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                return super.shouldOverrideUrlLoading(webView, str);
            }
        });
        // mRootView is set by ButterKnife.bind above, so this line must come after the bind call.
        this.mRootView.addView(this.webView);
        this.mBackBTn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                WebviewActivity.this.finish();
            }
        });
    }

    @Override // android.app.Activity
    protected void onStart() {
        // The title is applied on every onStart; the page is loaded only while the WebView has
        // none yet.
        super.onStart();
        this.mTitleTv.setText(this.title);
        if (this.webView.getUrl() == null) {
            this.webView.loadUrl(this.url);
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // The field is then nulled, so the WebView cannot be used again after destroy.
        this.mRootView.removeViewInLayout(this.webView);
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
    }
}

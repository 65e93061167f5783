/*
 * Controller that feeds a WebviewArgs screen into WebviewPage. On enter it loads the args' URL
 * into the page's WebView and shows the title. On leave it calls the page's onDestroy.
 */
package com.melratec.game.main.page.webview;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.PageController;

public final class WebviewPageState extends PageController {
    private WebviewPage webviewPage;

    public WebviewPageState(WebviewPage page) {
        super(page);
        this.webviewPage = (page);
    }

    public void onResume() {
        super.onResume();

    }

    public void onEnter(Screen screen) {
        super.onEnter(screen);
        WebviewPage webviewPage = this.webviewPage;
        String url = ((WebviewArgs) screen).url;
        // Needs the WebView created in WebviewPage.onEnter, and the cast needs the screen to be a
        // WebviewArgs.
        webviewPage.webView.loadUrl(url);

        webviewPage = this.webviewPage;
        String title = ((WebviewArgs) screen).title;
        webviewPage.mTitleTv.setText(title);
    }

    public void onLeave() {
        super.onLeave();
        webviewPage.onDestroy();
    }

    public Class getPageClass() {
        // Returns the argument type rather than the page type, despite the method's name.
        return WebviewArgs.class;
    }

    public static class WebviewArgs extends ScreenNode {
        public String url;
        public String title;


        public WebviewArgs(String url, String title) {
            // An empty URL only prints a stack trace; the value is still stored and later passed
            // to loadUrl.
            if (TextUtils.isEmpty(url)) {
                try {
                    throw new Exception("invaild url!");
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            this.url = url;
            this.title = title;
        }
    }


}

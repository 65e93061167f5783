/*
 * Drives the error page through navigation. Entering an ErrorState screen hides the title, shows
 * or hides the back image, and sets the hint and action texts from the error type.
 */
package com.melratec.game.main.page.error;

import android.view.View;

import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.PageController;

public final class ErrorPresenter extends PageController {
    private ErrorPage errorPage;
    private ErrorState state;

    public static class ErrorState extends ScreenNode {
        public int errorType;
        boolean showBack;
    }

    public ErrorPresenter(ErrorPage page) {
        super(page);
        this.errorPage = page;
    }

    @Override
    public final Class getPageClass() {
        return ErrorState.class;
    }

    @Override
    public final void onEnter(Screen screen) {
        super.onEnter(screen);
        // The cast assumes the entered screen is an ErrorState; any other Screen subtype throws
        // ClassCastException.
        this.state = (ErrorState) screen;
        ErrorPage page = this.errorPage;
        ErrorState state = this.state;
        page.mTitle.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the image's space in the layout when back is not
        // offered.
        page.mBackImg.setVisibility(state.showBack ? View.VISIBLE : View.INVISIBLE);
        // Type 1 gives a network-disconnected hint with a settings label, and type 2 a
        // server-connection-failure hint with a retry label. Any other value leaves both texts
        // unchanged.
        switch (state.errorType) {
            case 1:
                page.mHintTv.setText("网络断开连接,请设置网络");
                page.mActionTv.setText("设置");
                return;
            case 2:
                page.mHintTv.setText("服务器连接失败");
                page.mActionTv.setText("重试");
                return;
            default:
                return;
        }
    }
}

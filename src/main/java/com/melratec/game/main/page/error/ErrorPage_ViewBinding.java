/*
 * Binds an ErrorPage's view fields to views in its inflated layout and attaches debounced click
 * listeners that forward to the page's two handlers. unbind reverses this by nulling the fields
 * and removing the listeners. Every lookup is required, so the constructor needs a view holding
 * all five ids.
 */
package com.melratec.game.main.page.error;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melratec.game.music.pianotiles.R;

public class ErrorPage_ViewBinding implements Unbinder {
    private ErrorPage target;
    private View actionButton;
    private View backButton;

    public ErrorPage_ViewBinding(ErrorPage errorPage, View view) {
        this.target = errorPage;
        errorPage.mStatusImg = Utils.findRequiredViewAsType(view, R.id.img, "field 'mStatusImg'", ImageView.class);
        errorPage.mHintTv = Utils.findRequiredViewAsType(view, R.id.tv, "field 'mHintTv'", TextView.class);
        // The action view is looked up once, then cast and kept so unbind can later detach its
        // listener. The description names both the field and the handler for the lookup's failure
        // message.
        View btnView = Utils.findRequiredView(view, R.id.btn, "field 'mActionTv' and method 'onClickBtn'");
        errorPage.mActionTv = Utils.castView(btnView, R.id.btn, "field 'mActionTv'", TextView.class);
        this.actionButton = btnView;
        // The debouncing listener passes clicks through doClick, so the handler is not invoked
        // directly by setOnClickListener.
        btnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                errorPage.onClickBtn();
            }
        });
        errorPage.mTitle = Utils.findRequiredViewAsType(view, R.id.titlebar_text, "field 'mTitle'", TextView.class);
        View backImgView = Utils.findRequiredView(view, R.id.title_bar_img, "field 'mBackImg' and method 'onClickBack'");
        errorPage.mBackImg = Utils.castView(backImgView, R.id.title_bar_img, "field 'mBackImg'", ImageView.class);
        this.backButton = backImgView;
        backImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                errorPage.onClickBack();
            }
        });
    }

    @Override
    public final void unbind() {
        ErrorPage errorPage = this.target;
        // A second call finds target already null and throws, so each binding can be unbound only
        // once.
        if (errorPage == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        errorPage.mStatusImg = null;
        errorPage.mHintTv = null;
        errorPage.mActionTv = null;
        errorPage.mTitle = null;
        errorPage.mBackImg = null;
        // Removing the listeners stops the views from holding the anonymous listeners, which
        // capture the page.
        this.actionButton.setOnClickListener(null);
        this.actionButton = null;
        this.backButton.setOnClickListener(null);
        this.backButton = null;
    }
}

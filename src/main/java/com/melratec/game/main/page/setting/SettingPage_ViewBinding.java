/*
 * Connects SettingPage's views and click handlers to the inflated layout, in the ButterKnife
 * generated-binding style. The constructor sets the list, logout button and title fields and
 * routes taps to logOut and clickBack through debouncing listeners. unbind reverses this and may
 * run only once.
 */
package com.melratec.game.main.page.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melratec.game.music.pianotiles.R;

public class SettingPage_ViewBinding implements Unbinder {
    private SettingPage target;

    /**
     * Kept so unbind can remove the click listeners after the page's own fields are cleared.
     */
    private View logoutView;
    private View backView;

    public SettingPage_ViewBinding(final SettingPage target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // A missing view here makes the constructor fail, not later code.
        view = Utils.findRequiredView(source, R.id.btn_logout, "field 'mLogout' and method 'logOut'");
        target.mLogout = Utils.castView(view, R.id.btn_logout, "field 'mLogout'", TextView.class);
        logoutView = view;
        // DebouncingOnClickListener drops taps that arrive right after one it has already handled,
        // so a double tap sends one logout request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.logOut();
            }
        });
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titlebar_text, "field 'titleTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_bar_img, "method 'clickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.clickBack();
            }
        });
    }

    @Override
    public final void unbind() {
        SettingPage target = this.target;
        // A second unbind throws, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mLogout = null;
        target.titleTextView = null;

        // Removing the listeners lets the views drop their reference to the page.
        logoutView.setOnClickListener(null);
        logoutView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}

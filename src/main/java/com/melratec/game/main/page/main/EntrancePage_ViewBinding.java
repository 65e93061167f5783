/*
 * Binds the entrance page's views and click handlers for Butter Knife. The constructor looks up
 * each required view by id and stores it in the page's fields. The feedback, back and menu views
 * also get debounced click listeners that call onFeedbackClicked, onClick and onMenuClicked on the
 * page. unbind nulls those fields and detaches the listeners, and a second call throws. The
 * constructor needs the page's inflated layout, because each lookup throws when an id is missing
 * or has the wrong type.
 */
package com.melratec.game.main.page.main;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melratec.game.main.page.widget.ErrorLayout;
import com.melratec.game.music.pianotiles.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.antivirus.common.ui.CircleImageView;
import app.antivirus.common.ui.TypefacedTextView;

public class EntrancePage_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and its null is how unbind detects a second call.
     */
    private EntrancePage target;
    /**
     * The three clickable views are kept only so that unbind can detach their listeners.
     */
    private View feedbackView;
    private View backView;
    private View menuView;

    public EntrancePage_ViewBinding(final EntrancePage target, final View view) {
        this.target = target;
        // The description string names the field in the exception thrown if the view is missing or
        // of another type.
        target.mDrawerLy = Utils.findRequiredViewAsType(view, R.id.main_drawer, "field 'mDrawerLy'", DrawerLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.main_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mLeftDrawerLy = Utils.findRequiredViewAsType(view, R.id.left_drawer, "field 'mLeftDrawerLy'", LinearLayout.class);
        target.mStatusBarView = Utils.findRequiredView(view, R.id.main_status_view, "field 'mStatusBarView'");
        target.mErrorLayout = Utils.findRequiredViewAsType(view, R.id.main_error_layout, "field 'mErrorLayout'", ErrorLayout.class);
        target.mTitleLy = Utils.findRequiredViewAsType(view, R.id.title_layout, "field 'mTitleLy'", RelativeLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        // Found as a plain View first, so the same reference can be both cast into the field and
        // given the listener.
        final View viewById = Utils.findRequiredView(view, R.id.title_feedback, "field 'mIvFeedBack' and method 'onFeedbackClicked'");
        target.mIvFeedBack = Utils.castView(viewById, R.id.title_feedback, "field 'mIvFeedBack'", ImageView.class);
        feedbackView = viewById;
        // The debounced listener ignores further clicks until its reset runs on the main thread,
        // so a quick double tap calls the page once.
        viewById.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View view) {
                target.onFeedbackClicked();
            }
        });
        final View viewById2 = Utils.findRequiredView(view, R.id.title_back, "field 'mIvBack' and method 'onClick'");
        target.mIvBack = Utils.castView(viewById2, R.id.title_back, "field 'mIvBack'", ImageView.class);
        backView = viewById2;
        viewById2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View view) {
                target.onClick(view);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(view, R.id.app_titlebar_text, "field 'mTvTitle'", TypefacedTextView.class);
        final View viewById3 = Utils.findRequiredView(view, R.id.title_menu, "field 'mIvTitleMenu' and method 'onMenuClicked'");
        target.mIvTitleMenu = Utils.castView(viewById3, R.id.title_menu, "field 'mIvTitleMenu'", CircleImageView.class);
        menuView = viewById3;
        viewById3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View view) {
                target.onMenuClicked();
            }
        });
        target.mTvName = Utils.findRequiredViewAsType(view, R.id.title_name, "field 'mTvName'", ImageView.class);
    }

    @Override
    public final void unbind() {
        final EntrancePage target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The binding's own reference is cleared before the page fields, which marks it as
        // unbound.
        this.target = null;
        target.mDrawerLy = null;
        target.mRecyclerView = null;
        target.mLeftDrawerLy = null;
        target.mStatusBarView = null;
        target.mErrorLayout = null;
        target.mTitleLy = null;
        target.mRefreshLayout = null;
        target.mIvFeedBack = null;
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mIvTitleMenu = null;
        target.mTvName = null;
        // Removing the listeners stops the views from keeping a reference to the page through
        // them.
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        backView.setOnClickListener(null);
        backView = null;
        menuView.setOnClickListener(null);
        menuView = null;
    }
}

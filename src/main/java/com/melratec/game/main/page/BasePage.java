/*
 * Base for pages that each own one view inflated into a shared container and driven by lifecycle
 * callbacks. onCreate asks viewHolder for its value, and the holder's create step inflates the
 * layout hidden, adds it to the container and binds it. onStart and onResume then show the view
 * and onStop hides it. onDestroy asks for the holder's default value, which unbinds the view and
 * removes it, and isActive is simply the holder's validity. onEnter also records a local-time
 * timestamp and, on KitKat or later, sets the background and the status-bar margin.
 */
package com.melratec.game.main.page;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.c.debug.Logger;
import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.LazySupplier;
import com.alterel.security.util.Provider;
import com.alterel.security.util.VersionUtils;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.nav.Navigable;
import com.melratec.game.main.nav.Screen;

import java.util.Calendar;

import org.cocos2dx.lib.R;

/**
 * 页面生命周期回调的基类
 * 主要不包含事件逻辑
 */
public abstract class BasePage implements Navigable {

    /**
     * ViewGroup containing all the view in page.
     */
    final ViewGroup container;

    /**
     * container may be null only when getLayoutId returns 0, because inflateView otherwise reads
     * its context and adds the view to it; MainPage depends on this.
     */
    protected BasePage(ViewGroup container) {
        this.container = container;
    }

    /**
     * Lazily inflates the page view into the container.
     * Releasing it unbinds the view and removes it from the container.
     */
    protected Provider<View> viewHolder = new LazySupplier<View>() {

        // Set only after a layout has been inflated; stays null for layout id 0.
        Unbinder unbinder;

        @Override
        public final View create() {
            return inflateView();
        }

        private View inflateView() {
            new StringBuilder("inflate view. id=").append(getLayoutId()).append("(")
                    .append(BasePage.this.getClass().getSimpleName()).append(")");
            Logger.logVerbose();

            // At most three attempts: each InflateException lowers retryCount (3, 2, 1, 0), and
            // the third failure throws with that exception as cause instead of looping.
            final int retryCountMax = 3;
            int retryCount = 3;
            View v = null;

            // Layout id 0 means the page has no view: nothing is inflated, added or bound, and
            // null is returned.
            if (getLayoutId() != 0) {
                LayoutInflater inflater = LayoutInflater.from(container.getContext());
                while (v == null && retryCount > 0) {
                    try {
                        // Passing container as parent with attachToRoot false gives the view the
                        // container's LayoutParams without attaching it, and applyBackground later
                        // checks those params for margins; addView below attaches the view once it
                        // is hidden.
                        v = inflater.inflate(getLayoutId(), container, false);
                    } catch (InflateException ex) {
                        retryCount--;
                        if (retryCount == 0) {
                            throw new RuntimeException("retry " + retryCountMax + ", still fail", ex);
                        }
                    }
                }

                v.setVisibility(View.GONE); // 默认隐藏
                container.addView(v);

                // The outer page is the binding target, so its annotated fields point into v; the
                // Unbinder is kept for getDefaultValue.
                unbinder = ButterKnife.bind(BasePage.this, v);
            }
            return v;
        }

        @Override
        public final View getDefaultValue() {
            // Bindings are undone before the view leaves the container; viewHolder here refers to
            // the outer field.
            if (isActive()) {
                unbinder.unbind();
                container.removeView(viewHolder.getValue());
            }
            return super.getDefaultValue();
        }
    };

    /**
     * 当前是否Active.
     * 与ViewHolder有效相关 , 与inflate后添加到container中相关
     */
    @Override
    public final boolean isActive() {
        return viewHolder.isValid();
    }

    /**
     * Starts true; onResume clears it and onPause sets it again, while onStop leaves it alone.
     */
    protected boolean paused = true;

    public final boolean isPaused() {
        return paused;
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * The container background is set whenever the page has a container. The top margin is only
     * touched when the child uses MarginLayoutParams. getValue inflates the view if needed.
     */
    protected void applyBackground(boolean isFullScreen, Drawable drawable)
    {
        if (container != null)
        {
            container.setBackground(drawable);
        }

        // 检测是否需要设置marginTop(状态栏高度)
        View viewChild = viewHolder.getValue();
        ViewGroup.LayoutParams layoutParams = viewChild == null ? null : viewChild.getLayoutParams();
        // Without a view, or with params that lack margins, only the background is applied.
        if(layoutParams == null || !(layoutParams instanceof ViewGroup.MarginLayoutParams))
        {
            return;
        }

        // false resets topMargin to 0 rather than leaving it unchanged; true pushes the view below
        // the status bar, e.g. a 72 px bar gives topMargin 72.
        int top = isFullScreen ? DisplayUtil.getStatusBarHeight(MelraTecApplication.getInstance()) : 0;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewChild.getLayoutParams();
        params.topMargin = top;

        viewChild.setLayoutParams(params);
    }

    public void onCreate() {
        new StringBuilder("onCreate. (").append(getClass().getSimpleName()).append(")");
        Logger.logVerbose();

        // getValue is only requested while the holder is invalid, so a repeated onCreate does not
        // ask for a second inflation here.
        if (!viewHolder.isValid()) {
            viewHolder.getValue();
        }
    }

    public void onStart() {
        new StringBuilder("onStart. (").append(getClass().getSimpleName()).append(")");
        Logger.logVerbose();

        // No valid holder means there is no view to show; in PageController, enterAnimation and
        // onEnter are what call onCreate.
        if (viewHolder.isValid()) {
            viewHolder.getValue().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEnter(Screen data) {
        new StringBuilder("onEnter. (").append(getClass().getSimpleName()).append(") data=")
                .append(data);
        Logger.logVerbose();

        Calendar ca = Calendar.getInstance();
        int zoneOffset = ca.get(Calendar.ZONE_OFFSET);
        int dstOffset = ca.get(Calendar.DST_OFFSET);
        // Local wall-clock milliseconds: UTC millis plus the zone and daylight offsets, e.g. UTC+8
        // without DST adds 28800000.
        lastEnterTime = ca.getTimeInMillis() + zoneOffset + dstOffset;

        // Before KitKat the existing background and margin are left as they are. Every page gets
        // the full-screen top margin here.
        if (VersionUtils.isKitKatOrLater()) {
            applyBackground(true, new ColorDrawable(MelraTecApplication.getInstance().getResources().getColor(R.color.main_bg_color)));
        }
    }

    private long lastEnterTime = 0;


    @Override
    public void onLeave() {
        new StringBuilder("onLeave. (").append(getClass().getSimpleName()).append(")");
        Logger.logVerbose();
    }

    @Override
    public final void stop() {
        new StringBuilder().append(getClass().getSimpleName()).append(".onRelease");
        Logger.logVerbose();
    }

    public void onPause() {
        new StringBuilder("onPause. (").append(getClass().getSimpleName()).append(")");
        Logger.logVerbose();

        paused = true;
    }

    public void onResume() {
        new StringBuilder("onResume. (").append(getClass().getSimpleName()).append(")");
        Logger.logVerbose();

        if (viewHolder.isValid()) {
            viewHolder.getValue().setVisibility(View.VISIBLE);
        }
        paused = false;
    }

    public void onStop() {
        new StringBuilder("onStop. (").append(getClass().getSimpleName()).append(")");
        Logger.logVerbose();

        // Hiding rather than removing keeps the view and its bindings for a later onStart or
        // onResume.
        if (viewHolder.isValid()) {
            viewHolder.getValue().setVisibility(View.GONE);
        }
    }

    public void onDestroy() {
        new StringBuilder("onDestroy. (").append(getClass().getSimpleName()).append(")");
        Logger.logVerbose();
        // Releasing only a valid holder avoids unbinding when nothing was inflated.
        if (viewHolder.isValid()) {
            viewHolder.getDefaultValue();
        }
    }

    /**
     * 由PageController转发的onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder().append(getClass().getSimpleName()).append(".onActivityResult(requestCode=")
                .append(requestCode).append(", resultCode=").append(resultCode);
        Logger.logVerbose();
    }

    // View

    protected abstract int getLayoutId();

    /**
     * Returns the page view, inflating it first if needed.
     */
    public final View getView() {
        return viewHolder.getValue();
    }
}

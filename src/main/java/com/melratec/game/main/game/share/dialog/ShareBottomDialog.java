/*
 * Bottom-anchored dialog that slides its content up while fading it in when shown, and slides it
 * down while fading it out before it really closes. Every setContentView variant records the view
 * in contentView, and show and dismiss animate that view. Content must therefore be set through
 * these overrides before show. The real close waits until the exit animation ends, and the
 * animating flag guards that window.
 */
package com.melratec.game.main.game.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.alterel.security.util.DisplayUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.music.pianotiles.R;

/**
 * 从底部弹出dialog的vg
 */
public final class ShareBottomDialog extends Dialog {

    /**
     * Last view passed to any setContentView. While it is null, show appears without animation and
     * dismiss does nothing at all, so the dialog stays open.
     */
    View contentView;
    /**
     * True from the start to the end of the exit animation, so repeated dismiss calls in that
     * window are ignored instead of stacking animations.
     */
    boolean animating = false;

    public ShareBottomDialog(Context context) {
        super(context, R.style.AppTheme_BottomSheet);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the decor padding lets the content reach the window edges; the window wraps its
        // content height and sits centred at the bottom.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attrs.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        int screenWidth = DisplayUtil.getScreenWidth();
        int screenHeight = DisplayUtil.getScreenHeight();
        // Width is the shorter screen side, e.g. 1080 on a 1080 x 1920 screen in either
        // orientation, so in landscape the sheet does not span the full width.
        attrs.width = screenWidth < screenHeight ? screenWidth : screenHeight;
        getWindow().setAttributes(attrs);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Inflated with no parent, so layout params on the XML root are not applied; the view is
        // kept for the animations.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(contentView);
    }

    @Override
    public final void setContentView(View view) {
        contentView = view;
        super.setContentView(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView = view;
        super.setContentView(view, params);
    }

    @Override
    public final void show() {
        super.show();
        if (contentView != null) {
            // Y runs from 1 to 0 of the view's own height, so the view starts exactly one height
            // below its place and rises into it over 200 ms. Passing true to AnimationSet makes
            // the decelerate curve apply to both parts, and fillAfter keeps the final state.
            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            AlphaAnimation aa = new AlphaAnimation(0f, 1f);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(ta);
            set.addAnimation(aa);
            set.setInterpolator(new DecelerateInterpolator());
            set.setDuration(200);
            set.setFillAfter(true);
            contentView.startAnimation(set);
        }
    }

    @Override
    public final void dismiss() {
        // Calls that arrive while the exit animation runs are dropped; the first call's posted
        // super.dismiss is what closes the window.
        if (animating) {
            return;
        }
        if (contentView != null) {
            // Mirror of show: the view moves down by its own height and fades to transparent.
            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            AlphaAnimation aa = new AlphaAnimation(1f, 0f);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(ta);
            set.addAnimation(aa);
            set.setInterpolator(new DecelerateInterpolator());
            set.setDuration(200);
            set.setFillAfter(true);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                    animating = false;
                    // super.dismiss is posted to run after the animation callback returns. Any
                    // exception it throws is caught and passed to ThrowableExtension.printStackTrace
                    // instead of propagating.
                    contentView.post(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                ShareBottomDialog.super.dismiss();
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    });
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }
            });
            contentView.startAnimation(set);
        }
    }
}

/*
 * Controls the entrance page: it carries the launch mode and runs guest login.
 * EntranceLaunchParams(byte) writes the static mode, onStart copies it into the page, and onLeave
 * clears it. onShown either fades the page in or uses the base show, depending on mode. login
 * subscribes to UserSession's guest login. On success it stores the session and refreshes the
 * drawer and avatar. On failure it reports, retries a limited number of times, and shows a tip.
 * onDestroy disposes the subscription.
 */
package com.melratec.game.main.page.main;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.melratec.game.main.battle.LoginInfo;
import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.event.GuestLoginReport;
import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.utils.DialogUtils;
import com.melratec.game.utils.UserSession;

public final class EntrancePagePresenter extends PageController {
    /**
     * Set only in the constructor and incremented by the login error handler, so it counts retries
     * for this presenter's whole life.
     */
    int retryCount;
    /**
     * Static, so shared by all instances. Set by EntranceLaunchParams(byte), copied to the page in
     * onStart and reset to 0 in onLeave.
     */
    static byte mode;
    /**
     * Each login call overwrites this with the newest subscription, and onDestroy disposes only
     * that one.
     */
    private io.reactivex.disposables.Disposable loginSubscription;
    EntrancePage page;
    Activity activity;

    /**
     * The cast means this presenter works only with an EntrancePage, and any other page fails
     * here.
     */
    public EntrancePagePresenter(final BasePage basePage, final Activity activity) {
        super(basePage);
        this.retryCount = 0;
        this.page = (EntrancePage) basePage;
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Gives the page the mode from the latest EntranceLaunchParams, or 0 if onLeave ran since
        // then.
        this.page.mode = mode;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onLeave() {
        super.onLeave();
        EntrancePagePresenter.mode = 0;
    }

    @Override
    public final Class getPageClass() {
        return EntranceLaunchParams.class;
    }

    @Override
    public final void onShown() {
        // Modes 4, 8 and 5 use the base show. Every other mode fades the page from alpha 0 to 1
        // over 300 ms, at its resting position (a back press left it slid off by the width).
        if (mode != 4 && mode != 8 && mode != 5) {
            page.getView().setTranslationX(0);
            page.getView().setAlpha(0.0f);
            // The update listener sets the view's alpha on every animation frame.
            final ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
            ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    final float floatValue = (Float) valueAnimator.getAnimatedValue();
                    page.getView().setAlpha(floatValue);
                }
            });
            ofFloat.setDuration(300L);
            ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
            ofFloat.start();
        } else {
            super.onShown();
        }
    }

    public final void login() {
        // A logged-in session needs no login. Otherwise any pending login is cancelled before a
        // new one starts.
        if (UserSession.getInstance().isLoggedIn()){
            return;
        }
        UserSession.getInstance().cancelLogin();

        loginSubscription = UserSession.getInstance()
                .loginAsGuest()
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public final void accept(Object o) throws Exception {
                        final ApiResponse response = (ApiResponse)o;
                        // Success needs a non-null response that reports success with data and
                        // userInfo. Anything else is reported and then thrown, which RxJava routes
                        // to the error consumer below.
                        if (response != null && response.isSuccess() && response.data != null && ((LoginInfo) response.data).userInfo != null) {
                            EntrancePagePresenter.this.loginSuccess(((LoginInfo) response.data).userInfo, ((LoginInfo) response.data).token);
                            return;
                        }
                        String errorDetail;
                        // A null response gives an empty detail. Otherwise the detail carries the
                        // status and message.
                        if (response == null) {
                            errorDetail = "";
                        } else {
                            errorDetail = "status=" + response.status + ",msg=" + response.message;
                        }
                        new GuestLoginReport(errorDetail).report();
                        throw new Exception("server error: " + errorDetail);
                    }
                }, new io.reactivex.functions.Consumer() {
                    @Override
                    public final void accept(final Object o) {
                        // The retry happens while retryCount is 3 or less, and the count is
                        // incremented after the call. Failures at counts 0, 1, 2 and 3 each retry,
                        // so after the first attempt there are at most four retries. The tip is
                        // shown on every failure, retried or not.
                        if (EntrancePagePresenter.this.retryCount <= 3) {
                            EntrancePagePresenter.this.login();
                            EntrancePagePresenter.this.retryCount++;
                        }
                        DialogUtils.showTip(EntrancePagePresenter.this.activity, "Logged in failed, please try again later");
                    }
                });
    }

    private void loginSuccess(final UserInfo userInfo, final String s) {
        new GuestLoginReport().report();
        // The session is stored with login type 1, the user and the token before the drawer and
        // avatar read it.
        UserSession.getInstance().setLoginData(1, userInfo, s);
        final ProfilePanel drawerController = this.page.drawerController;
        // The drawer views are initialized only once, through the initialized flag. The title
        // avatar and the drawer's login info are then refreshed.
        if (!drawerController.initialized) {
            drawerController.initViews();
        }
        page.loadTitleAvatar();
        drawerController.loadLoginInfo();
    }

    @Override
    public final void onDestroy() {
        // Only a subscription that is still active is disposed.
        if (this.loginSubscription != null && !this.loginSubscription.isDisposed()) {
            this.loginSubscription.dispose();
        }
        super.onDestroy();
    }

    /**
     * The no-argument constructor leaves the static mode as it is. The byte constructor writes the
     * mode that the next onStart copies into the page.
     */
    public static class EntranceLaunchParams extends ScreenNode {
        public EntranceLaunchParams() {}
        
        public EntranceLaunchParams(final byte mode) {
            EntrancePagePresenter.mode = mode;
        }
    }
}

/*
 * Adapts a BasePage to the navigator's Page interface by forwarding lifecycle calls to the page.
 * An active flag tracks whether the controller was entered or resumed without a later pause, stop
 * or destroy, and isReady combines that flag with the navigator's current page. Transition hooks
 * return Observables that make sure the page exists or play a 300 ms slide on its view, then emit
 * LockHolder.lock. The view slides in from the right when shown and from half a screen left when
 * resumed; on exit it slides half a screen left, and on pop it slides a full width right.
 */
package com.melratec.game.main.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.debug.Logger;
import com.alterel.security.util.DisplayUtil;
import com.melratec.game.main.lock.LockHolder;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Page;
import com.melratec.game.main.nav.Screen;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.Callable;

/**
 * 将导航Navigator的页面事件转发给BasePage
 */
public class PageController implements Page {

    /**
     * Every animation reads page.getView(), which goes through the page's viewHolder.
     */
    final BasePage page;

    public PageController(BasePage page) {
        this.page = page;
    }

    @Override
    public boolean onBackPressed() {
        // The page's own answer goes to the navigator: true when the page handled Back.
        return page.onBackPressed();
    }

    /**
     * Set by onEnter and onResume, cleared by onPause, onStop and onDestroy. isReady needs it.
     */
    public boolean active;

    @Override
    public void onPause() {
        page.onPause();
        active = false;
    }

    @Override
    public final boolean isActive() {
        return page.isActive();
    }

    @Override
    public void onStart() {
        page.onStart();
    }

    @Override
    public void onResume() {
        // active is set before page.onResume, so isReady already returns true for the current page
        // while onResume runs.
        active = true;
        page.onResume();
    }

    @Override
    public void onStop() {
        page.onStop();
        active = false;
    }

    @Override
    public void onDestroy() {
        page.onDestroy();
        active = false;
    }

    @Override
    public final Observable<Object> enterAnimation() {
        // fromCallable defers the work until subscription; it creates an inactive page so the view
        // exists before onEnter, then emits the lock as its single item.
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public final Object call() {
                new StringBuilder().append(getClass().getSimpleName())
                        .append(".preEnter");
                Logger.logVerbose();

                if (!page.isActive()) {
                    page.onCreate();
                }
                return LockHolder.lock;
            }
        });
    }

    /**
     * Data delivered by the last onEnter.
     */
    protected Screen enterData;

    @Override
    public void onEnter(Screen data) {
        new StringBuilder().append(getClass().getSimpleName())
                .append(".onEnter");
        Logger.logVerbose();

        // Setting active before the page callbacks lets isReady answer true from inside
        // page.onEnter.
        active = true;
        this.enterData = data;
        // Covers entering without enterAnimation having been subscribed first.
        if (!page.isActive()) {
            page.onCreate();
        }
        page.onEnter(data);
    }

    @Override
    public void onLeave() {
        new StringBuilder().append(getClass().getSimpleName())
                .append(".onLeave");
        Logger.logVerbose();

        page.onLeave();
    }

    @Override
    public final void stop() {
        new StringBuilder().append(getClass().getSimpleName())
                .append(".onRelease");
        Logger.logVerbose();
        page.stop();
    }

    @Override
    public final Observable<Object> exitAnimation() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public final void subscribe(final ObservableEmitter<Object> emitter) {
                // An inactive page has no view to animate, so the lock is emitted at once;
                // otherwise the animation's end listener emits it about 300 ms later.
                if (page != null && page.isActive()) {
                    playExitAnim(new Runnable() {
                        @Override
                        public void run() {
                            emitter.onNext(LockHolder.lock);
                        }
                    });
                } else {
                    Logger.logVerbose();
                    emitter.onNext(LockHolder.lock);
                }
            }
        });
    }

    /**
     * 播放动画
     */
    private void playExitAnim(final Runnable onFinish) {
        // Resetting to 0 first makes the slide start from the resting position even if an earlier
        // offset remains; e.g. on a 1080 px screen the view moves from 0 to -540.
        page.getView().setTranslationX(0);
        ValueAnimator animator = ValueAnimator.ofFloat(0, -DisplayUtil.getScreenWidth() / 2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translation = (float) animation.getAnimatedValue();
                page.getView().setTranslationX(translation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view returns to 0 before onFinish, so it sits in place when shown again;
                // onResumed then sets its own starting offset.
                page.getView().setTranslationX(0);
                if (onFinish != null)
                {
                    onFinish.run();
                }
            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    @Override
    public final boolean isReady() {
        Page currentPage = Navigator.getInstance().getCurrentPage();
        // Both must hold: a controller that is active but not the navigator's current page is not
        // ready, and neither is a current page that was paused or stopped.
        return active && currentPage == this;
    }

    @Override
    public void showMessage(boolean show, String text, String extra) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder().append(getClass().getSimpleName())
                .append(".onActivityResult(requestCode=")
                .append(requestCode)
                .append(", resultCode=")
                .append(requestCode);
        Logger.logVerbose();

        page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
    }

    @Override
    public Class getPageClass() {
        return null;
    }

    @Override
    public void onShown() {
        // The view is moved one screen width to the right before the animator starts, so the first
        // frame already shows it off screen.
        page.getView().setTranslationX(DisplayUtil.getScreenWidth());
        final ValueAnimator animator = ValueAnimator.ofFloat(DisplayUtil.getScreenWidth(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translation = (float) animation.getAnimatedValue();
                page.getView().setTranslationX(translation);
            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    @Override
    public final void onResumed() {
        // Integer division, e.g. a width of 1081 gives -540; this is the reverse of the exit
        // slide's travel.
        int startX = -DisplayUtil.getScreenWidth() / 2;
        page.getView().setTranslationX(startX);
        // ObjectAnimator sets translationX itself through the property name, so unlike the other
        // slides no update listener is needed.
        ValueAnimator anim = ObjectAnimator.ofFloat(page.getView(),
                "translationX", startX, 0);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    @Override
    public final Observable<Object> popAnimation() {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public final void subscribe(final ObservableEmitter<Object> emitter) {
                if (page != null && page.isActive()) {
                    playPopAnim(new Runnable() {
                        @Override
                        public void run() {
                            emitter.onNext(LockHolder.lock);
                        }
                    });
                } else {
                    Logger.logVerbose();
                    emitter.onNext(LockHolder.lock);
                }
            }
        });
    }

    /**
     * 播放动画
     */
    private void playPopAnim(final Runnable onFinish) {
        // Unlike the exit slide, translation is not reset at the end, so the popped view stays one
        // screen width to the right after the lock is emitted.
        ValueAnimator animator = ValueAnimator.ofFloat(0, DisplayUtil.getScreenWidth());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translation = (float) animation.getAnimatedValue();
                page.getView().setTranslationX(translation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onFinish != null)
                {
                    onFinish.run();
                }
            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }
}

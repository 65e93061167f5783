/*
 * Process-wide navigator that keeps a stack of Screen objects, maps each screen's class to a
 * registered Page, and drives page lifecycle and transition animations as the stack changes. goTo,
 * replaceWith and goBack post their work to a main-looper Handler, and goTo and goBack drop
 * requests while animating is true. resetToInitPage and popUntil run on the caller's thread. A
 * transition is an RxJava chain of enter animation, stack switch and exit animation, and only the
 * latest one is held in transition. onDestroy tears everything down and clears the singleton, so
 * the next getInstance builds a fresh navigator.
 */
package com.melratec.game.main.nav;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.c.debug.Logger;
import com.alterel.security.util.ApiLevelChecker;
import com.melratec.game.main.lock.LockHolder;
import com.melratec.game.main.page.MainPage;
import com.melratec.game.main.page.PageController;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Callable;

public class Navigator implements ActivityLifecycle {
    /**
     * Cleared by onDestroy, so the next getInstance creates a new navigator with a new stack.
     */
    private static Navigator instance;

    /**
     * The bottom entry is the EmptyState pushed by the constructor; ReplaceAction also changes
     * this stack directly.
     */
    public Stack<Screen> screenStack = new Stack<>();
    /**
     * resetToInitPage reads homeScreen.getClass() on every call, and popUntil reads it whenever it
     * has to pop, so it must be set before either runs; onResume checks it for null.
     */
    public Screen homeScreen;
    /**
     * Each new gotoAction or ReplaceAction chain disposes the previous one before storing itself
     * here; onDestroy disposes the last one.
     */
    io.reactivex.disposables.Disposable transition;
    protected Handler handler = null;
    /**
     * True while a page transition is running; navigation requests made meanwhile are ignored.
     */
    boolean animating = false;
    /**
     * Keyed by exact Screen class, so registering a second page for the same class replaces the
     * first.
     */
    private Map<Class, Page> pageMap = new HashMap<>(4);
    private boolean destroyed = false;
    private WeakReference<Activity> activityRef;
    /**
     * Registered under MainPage.EmptyState, so the constructor's bottom entry resolves to it;
     * pageFor also returns it for null or unregistered screens.
     */
    private final Page defaultPage = new PageController(new MainPage()) {
        @Override
        public final Class getPageClass() {
            return MainPage.EmptyState.class;
        }
    };
    /**
     * goBack runs this when a back leaves no further history; while it is null nothing runs.
     */
    private Runnable pendingAction;

    private Navigator() {
        this(new Handler(Looper.getMainLooper()));
    }

    /**
     * defaultPage is registered before the bottom entry is pushed. Among Navigator and
     * ReplaceAction, only onDestroy leaves the stack empty.
     */
    private Navigator(Handler handler) {
        registerPage(defaultPage);
        this.handler = handler;
        activityRef = new WeakReference<Activity>(null);
        screenStack.push(new MainPage.EmptyState());
    }

    public static Navigator getInstance() {
        if (instance == null) {
            synchronized (Navigator.class) {
                if (instance == null) {
                    instance = new Navigator();
                }
            }
        }
        return instance;
    }

    public final void registerPage(Page page) {
        this.pageMap.put(page.getPageClass(), page);
    }

    public final void addPage(Page page) {
        registerPage(page);
    }

    /**
     * Null means homeScreen, which must be set. This runs on the calling thread without the
     * animating check. A home-class target with home already on top only resumes the current page.
     * Otherwise every screen above the bottom is stopped and popped before the transition. A
     * non-home target on a bottom-only stack gets home pushed first.
     */
    public final void resetToInitPage(final Screen screen) {
        new StringBuilder("resetToInitPage #").append(screenStack.size());
        Logger.log();
        ApiLevelChecker.checkApiLevel();
        // Example: with [EmptyState, Home, Settings] and a home-class target, the loop stops
        // Settings and Home, leaving [EmptyState], and the switch step then pushes the target.
        final Screen data = screen != null ? screen : this.homeScreen;
        final Page pageTo = pageFor(data);
        // Read before any popping, so the exit step runs for the page that was on top, even though
        // the loop has already stopped it.
        final Page pageFrom = getCurrentPage();
        if (data.getClass() == homeScreen.getClass()) {
            if (screenStack.size() == 2) { // already at top
                new StringBuilder("already at top").append(data.toString());
                Logger.log();
                pageFrom.onResume();
                return;
            }
            while (screenStack.size() > 1) {
                new StringBuilder("pop out ").append(screenStack.peek());
                Logger.log();
                Page page = pageFor(screenStack.peek());
                page.stop();
                screenStack.pop();
            }
            gotoAction(pageFrom, pageTo, data).subscribe();
        } else {
            // Example: [EmptyState] with a Shop target becomes [EmptyState, Home] here and
            // [EmptyState, Home, Shop] after the switch step.
            if (this.screenStack.size() == 1) {
                Logger.log();
                this.screenStack.push(this.homeScreen);
            }
            gotoAction(pageFrom, pageTo, data).subscribe();
        }
    }

    /**
     * Runs for the incoming page in the switch step: onEnter, then onStart and onResume, then it
     * clears animating.
     */
    public final void enterPage(Page page, Screen screen) {
        if (this.destroyed) {
            return;
        }
        page.onEnter(screen);
        page.onStart();
        page.onResume();
        this.animating = false;
    }

    /**
     * Runs for the outgoing page; clears animating before onLeave, onPause and onStop. It does
     * nothing after onDestroy.
     */
    void leavePage(Page page) {
        if (this.destroyed) {
            return;
        }
        this.animating = false;
        page.onLeave();
        page.onPause();
        page.onStop();
    }

    public final void goTo(final Screen screen) {
        new StringBuilder("goTo ").append(screen.toString());
        Logger.log();
        if (this.destroyed) {
            return;
        }
        // The animating and top-class checks run inside the posted runnable, so they see the stack
        // as it is when the main thread runs it, not as it was at call time.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                new StringBuilder("goToImpl ").append(screen.toString()).append(", mAnimating: ").append(Navigator.this.animating);
                Logger.log();
                if (!Navigator.this.animating) {
                    Screen currentScreen = null;
                    if (!Navigator.this.screenStack.isEmpty()) {
                        currentScreen = Navigator.this.screenStack.peek();
                    }
                    // The comparison is by class only, so a new instance of the top screen's class
                    // is dropped even if it holds different data.
                    if (currentScreen != null && currentScreen.getClass() == screen.getClass()) {
                        new StringBuilder("already at top").append(screen.toString());
                        Logger.log();
                        return;
                    }
                    Page pageFrom = Navigator.this.pageFor(currentScreen);
                    screen.setParent(currentScreen);
                    gotoAction(pageFrom, Navigator.this.pageFor(screen), screen).subscribe();
                }
            }
        });
    }

    /**
     * Builds a transition that starts only on subscribe. concat runs the steps one after another:
     * the push and enterPage wait for toPage's enter animation to complete, and fromPage's exit
     * animation starts only after that. The emitter receives LockHolder.lock once, when the whole
     * chain completes. If exitAnimation completes without emitting, the exit map never runs and
     * fromPage is not left.
     */
    private Observable<Object> gotoAction(final Page fromPage, final Page toPage, final Screen screen) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public final void subscribe(final ObservableEmitter<Object> e) {
                new StringBuilder("gotoAction from ").append(fromPage.getClass().getSimpleName()).append(" to ")
                        .append(toPage.getClass().getSimpleName()).append(" data").append(screen);
                Logger.log();
                Observable enterStep = toPage.enterAnimation().map(new io.reactivex.functions.Function<Object, Object>() {
                    @Override
                    public final Object apply(Object entered) {
                        return Page.Result.INSTANCE;
                    }
                });
                Observable switchStep = Observable.fromCallable(new Callable<Object>() {
                    public final Object call() {
                        // The push happens only here, so getCurrentPage still returns fromPage
                        // while toPage animates in; enterPage then clears animating before the
                        // exit animation starts.
                        Navigator.this.screenStack.push(screen);
                        Navigator.this.enterPage(toPage, screen);
                        toPage.onShown();
                        return LockHolder.lock;
                    }
                });
                Observable exitStep = fromPage.exitAnimation().map(new io.reactivex.functions.Function<Object, Object>() {
                    @Override
                    public final Object apply(Object d) {
                        // A back taken during the slide has made fromPage current again.
                        if (Navigator.this.getCurrentPage() != fromPage) {
                            // After a normal push the top resolves to toPage, so fromPage leaves
                            // here. If both screens resolve to the same page, for example two
                            // unregistered classes that both map to defaultPage, that page is not
                            // left.
                            Navigator.this.leavePage(fromPage);
                        }
                        return Page.Result.INSTANCE;
                    }
                });
                // While true, goTo's runnable and goBack drop requests until enterPage or
                // leavePage clears it.
                Navigator.this.animating = true;
                // Disposing the old chain cancels its remaining steps, so its push, enterPage or
                // leavePage may never run.
                if (Navigator.this.transition != null && !Navigator.this.transition.isDisposed()) {
                    Navigator.this.transition.dispose();
                }
                Navigator.this.transition = Observable.concat(enterStep, switchStep, exitStep).lastElement().subscribe(new io.reactivex.functions.Consumer<Object>() {
                    public final void accept(Object d) {
                        if (e != null) {
                            e.onNext(LockHolder.lock);
                        }
                    }
                });
            }
        });
    }

    public final void replaceWith(final Screen screen) {
        new StringBuilder("replaceWith ").append(screen.toString());
        Logger.log();
        if (this.destroyed) {
            return;
        }
        // Unlike goTo, this runnable checks neither animating nor the top screen's class, so a
        // replace during a transition disposes that transition and starts its own.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                new StringBuilder("replaceWithImpl ").append(screen.toString());
                Logger.log();
                Screen currentScreen = null;
                if (!Navigator.this.screenStack.isEmpty()) {
                    currentScreen = Navigator.this.screenStack.peek();
                }
                Page pageFrom = Navigator.this.pageFor(currentScreen);
                screen.setParent(currentScreen);
                // The parent is set from the top as it stands when the runnable runs, before
                // ReplaceAction removes that top.
                Observable.create(new ReplaceAction(Navigator.this, pageFrom, Navigator.this.pageFor(screen), screen)).subscribe();
            }
        });
    }

    /**
     * Runs synchronously. It pops until the top has the target's class, giving each popped page
     * onPause, onStop and onDestroy. Reaching EmptyState or the home class stops popping and
     * navigates with goTo instead.
     */
    public final void popUntil(Screen screen) {
        // When the loop stops on a matching class, the target page is entered with the given
        // screen object, not the instance on the stack, and nothing is pushed.
        Page target = pageFor(screen);
        if (this.screenStack.empty()) {
            return;
        }
        boolean found = false;
        // Example: with [EmptyState, Home, List, Detail], a List target pops Detail and enters
        // List's page. A Cart target that is not on the stack pops Detail and List, stops at Home
        // and posts goTo(Cart).
        while (screen.getClass() != this.screenStack.peek().getClass()) {
            if (this.screenStack.peek().getClass() == MainPage.EmptyState.class || this.screenStack.peek().getClass() == this.homeScreen.getClass()) {
                found = true;
                break;
            }
            Page currentPage = pageFor(this.screenStack.peek());
            currentPage.onPause();
            currentPage.onStop();
            currentPage.onDestroy();
            this.screenStack.pop();
        }
        if (found) {
            goTo(screen);
        } else {
            enterPage(target, screen);
        }
    }

    public final void goBack() {
        new StringBuilder("goBack. #ofScreen=").append(this.screenStack.size()).append(" animating=").append(this.animating);
        Logger.log();
        if (this.animating) {
            return;
        }
        if (this.destroyed) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                // canGoBack is checked again when the runnable runs, so two backs posted together
                // pop only while more than two entries remain.
                if (canGoBack()) {
                    new StringBuilder("goBackImpl. #ofScreen=").append(screenStack.size()).append(" animating=").append(Navigator.this.animating);
                    Logger.log();
                    if (!Navigator.this.animating) {
                        Screen screenFrom = null;
                        if (!Navigator.this.screenStack.isEmpty()) {
                            screenFrom = Navigator.this.screenStack.peek();
                        }
                        Page pageFrom = getCurrentPage();
                        if (!Navigator.this.screenStack.isEmpty()) {
                            Navigator.this.screenStack.pop();
                        }
                        Page pageTo = getCurrentPage();
                        Screen screenTo = null;
                        if (!Navigator.this.screenStack.isEmpty()) {
                            screenTo = Navigator.this.screenStack.peek();
                        }
                        // Example: [EmptyState, Home, Detail] pops Detail; screenTo is Home, its
                        // parent becomes Detail, and Home's page is entered and resumed before
                        // Detail's pop animation plays.
                        if (screenTo != null) {
                            screenTo.setParent(screenFrom);
                        }
                        if (screenTo != null) {
                            Navigator.this.animating = true;
                            // The pop animation is taken before pageTo is entered; BackCallback
                            // then has pageFrom leave and stops it.
                            Observable<Object> popAnimation = pageFrom.popAnimation();
                            Navigator.this.enterPage(pageTo, screenTo);
                            pageTo.onResumed();
                            popAnimation.subscribe(new BackCallback(Navigator.this, pageFrom));
                            return;
                        }
                        Navigator.this.leavePage(pageFrom);
                        pageFrom.stop();
                        if (!Navigator.this.canGoBack()) {
                            Logger.log();
                            if (Navigator.this.pendingAction != null) {
                                Navigator.this.pendingAction.run();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Example: [EmptyState, Home] gives false and [EmptyState, Home, Detail] gives true, so a back
     * never pops the home entry; the result is also false while animating.
     */
    public final boolean canGoBack() {
        return !this.animating && this.screenStack.size() > 2;
    }

    /**
     * Like onPause and onStop, this is forwarded only when the top page reports isActive().
     */
    @Override
    public final void onStart() {
        if (this.destroyed) {
            return;
        }
        if (!getCurrentPage().isActive()) {
            return;
        }
        getCurrentPage().onStart();
    }

    /**
     * An inactive top page is popped, never the last entry, and homeScreen is requested via goTo.
     * An active page just receives onResume.
     */
    @Override
    public final void onResume() {
        if (this.destroyed) {
            return;
        }
        if (!getCurrentPage().isActive()) {
            // Example: [EmptyState, Home, Lost] with an inactive Lost page pops to [EmptyState,
            // Home]; goTo(Home) then finds Home's class on top and returns, so that page gets no
            // onResume here.
            if (this.screenStack.size() > 1) {
                this.screenStack.pop();
            }
            if (this.homeScreen != null) {
                goTo(this.homeScreen);
            }
            return;
        }
        getCurrentPage().onResume();
    }

    @Override
    public final void onPause() {
        if (this.destroyed) {
            return;
        }
        if (!getCurrentPage().isActive()) {
            return;
        }
        getCurrentPage().onPause();
    }

    @Override
    public final void onStop() {
        if (this.destroyed) {
            return;
        }
        if (!getCurrentPage().isActive()) {
            return;
        }
        getCurrentPage().onStop();
    }

    @Override
    public final void onDestroy() {
        Logger.log();
        // Set first, so later calls to this instance return early.
        // removeCallbacksAndMessages(null) then drops runnables that were posted but have not run
        // yet.
        this.destroyed = true;
        if (this.transition != null && !this.transition.isDisposed()) {
            this.transition.dispose();
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        // Each stacked entry, the bottom EmptyState included, gets onDestroy on its page from top
        // to bottom, so a page mapped by several entries is destroyed once per entry.
        while (!this.screenStack.isEmpty()) {
            getCurrentPage().onDestroy();
            this.screenStack.pop();
        }
        instance = null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded without the destroyed or isActive checks; once onDestroy has emptied the
        // stack, this reaches defaultPage.
        getCurrentPage().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getCurrentPage().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true when the press is consumed: during a transition, when the current page handles
     * it, or when a goBack is posted. It returns false at [EmptyState, Home], leaving the press to
     * the caller.
     */
    @Override
    public final boolean onBackPressed() {
        Logger.log();
        if (this.destroyed) {
            return false;
        }
        if (this.animating) {
            Logger.log();
            return true;
        } else if (getCurrentPage().onBackPressed()) {
            Logger.log();
            return true;
        } else if (!canGoBack()) {
            return false;
        } else {
            goBack();
            return true;
        }
    }

    public final Page getCurrentPage() {
        return pageFor(!screenStack.isEmpty() ? screenStack.peek() : null);
    }

    public final Screen getCurrentScreen() {
        return !screenStack.isEmpty() ? screenStack.peek() : null;
    }

    /**
     * Null and unregistered classes both resolve to defaultPage, so callers never get null.
     */
    public final Page pageFor(Screen screen) {
        if (screen == null) {
            return defaultPage;
        }
        Page result = pageMap.get(screen.getClass());
        return result != null ? result : defaultPage;
    }

    /**
     * True as soon as anything sits above the bottom entry, while canGoBack needs more than two
     * entries.
     */
    public final boolean hasHistory() {
        return screenStack.size() > 1;
    }
}

/*
 * On subscribe, swaps the top of the navigator's screenStack for the new screen. It then runs
 * toPage's enter animation, enterPage and onShown, and finally fromPage's exit animation followed
 * by leavePage and stop. It writes the navigator's screenStack, animating and transition fields
 * directly and shares one transition slot with gotoAction. The emitter gets Page.Result.INSTANCE
 * when the chain completes, or at once when the stack is empty.
 */
package com.melratec.game.main.nav;

import com.c.debug.Logger;
import com.melratec.game.main.lock.LockHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.Callable;

final class ReplaceAction implements ObservableOnSubscribe<Object> {
    final Screen screen;
    final Navigator navigator;
    final Page fromPage;
    final Page toPage;
    
    @Override
    public final void subscribe(final ObservableEmitter<Object> e) {
        new StringBuilder("replaceAction from ").append(fromPage.getClass().getSimpleName()).append(" to ")
                .append(toPage.getClass().getSimpleName()).append(" data").append(screen);
        Logger.log();
        if (navigator.screenStack.isEmpty()) {
            e.onNext(Page.Result.INSTANCE);
            return;
        }
        // Because the swap comes before any animation, getCurrentPage already returns toPage while
        // it animates in, and the stack size never changes.
        navigator.screenStack.pop();
        navigator.screenStack.push(screen);
        Observable enterStep = toPage.enterAnimation().map(new io.reactivex.functions.Function<Object, Object>() {
            public final Object apply(Object d) {
                return Page.Result.INSTANCE;
            }
        });
        Observable switchStep = Observable.fromCallable(new Callable<Object>() {
            public final Object call() {
                ReplaceAction.this.navigator.enterPage(toPage, screen);
                ReplaceAction.this.toPage.onShown();
                return LockHolder.lock;
            }
        });
        Observable exitStep = fromPage.exitAnimation().map(new io.reactivex.functions.Function<Object, Object>() {
            @Override
            public final Object apply(Object d) {
                // Unlike gotoAction's exit step, fromPage leaves whatever the current page is,
                // even when it resolves to the same page as toPage.
                ReplaceAction.this.navigator.leavePage(fromPage);
                ReplaceAction.this.fromPage.stop();
                return Page.Result.INSTANCE;
            }
        });
        navigator.animating = true;
        if (navigator.transition != null && !navigator.transition.isDisposed()) {
            navigator.transition.dispose();
        }
        navigator.transition = Observable.concat(enterStep, switchStep, exitStep).lastElement().subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public final void accept(Object d) {
                e.onNext(Page.Result.INSTANCE);
            }
        });
    }
    
    ReplaceAction(Navigator navigatorarg, Page fromPagearg, Page toPagearg, Screen screenarg) {
        navigator = navigatorarg;
        fromPage = fromPagearg;
        toPage = toPagearg;
        screen = screenarg;
    }
}

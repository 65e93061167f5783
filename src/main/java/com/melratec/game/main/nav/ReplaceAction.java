package com.melratec.game.main.nav;

import com.c.debug.Logger;
import com.melratec.game.main.lock.LockHolder;

import d.a.m;
import d.a.n;
import d.a.p;

import java.util.concurrent.Callable;

/**
 * Replaces the top screen. The pop and push happen at once, before any animation, so the stack
 * shows the new screen throughout the transition.
 */
final class ReplaceAction implements p<Object> {
    final Screen screen;
    final Navigator navigator;
    final Page fromPage;
    final Page toPage;
    
    @Override
    public final void a(final n<Object> e) {
        new StringBuilder("replaceAction from ").append(fromPage.getClass().getSimpleName()).append(" to ")
                .append(toPage.getClass().getSimpleName()).append(" data").append(screen);
        Logger.log();
        // On an empty stack nothing is swapped or animated; only Page.Result.INSTANCE is passed to
        // e.
        if (navigator.screenStack.isEmpty()) {
            e.a(Page.Result.INSTANCE);
            return;
        }
        navigator.screenStack.pop();
        navigator.screenStack.push(screen);
        m enterStep = toPage.enterAnimation().a(new d.a.d.e_2<Object, Object>() {
            public final Object a(Object d) {
                return Page.Result.INSTANCE;
            }
        });
        m switchStep = m.a(new Callable<Object>() {
            public final Object call() {
                ReplaceAction.this.navigator.enterPage(toPage, screen);
                ReplaceAction.this.toPage.onShown();
                return LockHolder.lock;
            }
        });
        // Unlike a push in gotoAction, the replaced page is also stopped after being started,
        // since it has left the stack.
        m exitStep = fromPage.exitAnimation().a(new d.a.d.e_2<Object, Object>() {
            @Override
            public final Object a(Object d) {
                ReplaceAction.this.navigator.startPage(fromPage);
                ReplaceAction.this.fromPage.stop();
                return Page.Result.INSTANCE;
            }
        });
        navigator.animating = true;
        if (navigator.transition != null && !navigator.transition.b()) {
            navigator.transition.a();
        }
        navigator.transition = m.a(enterStep, switchStep, exitStep).b().a(new d.a.d.d_2<Object>() {
            @Override
            public final void a(Object d) {
                e.a(Page.Result.INSTANCE);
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

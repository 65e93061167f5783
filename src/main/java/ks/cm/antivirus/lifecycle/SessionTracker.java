/*
 * Counts started activities to notice when the app enters or leaves the foreground, writing
 * "app_session_stopped" to the dispatcher store. It writes false when the count goes from 0 to 1
 * and true when it returns to 0. acquire and release change a separate task counter. The mutators
 * are synchronized on the single instance.
 */
package ks.cm.antivirus.lifecycle;

import app.core.AppComponents;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class SessionTracker {
    private static SessionTracker instance = new SessionTracker();
    private AtomicInteger activeCount = new AtomicInteger(0);
    private AtomicInteger taskCount = new AtomicInteger(0);
    private List<Object> listeners = new ArrayList();

    private SessionTracker() {
    }

    /**
     * Returns the instance created eagerly when the class loads.
     */
    public static synchronized SessionTracker getInstance() {
        SessionTracker sessionTracker;
        synchronized (SessionTracker.class) {
            sessionTracker = instance;
        }
        return sessionTracker;
    }

    public final synchronized void acquire() {
        this.taskCount.getAndIncrement();
    }

    public final synchronized void release() {
        this.taskCount.decrementAndGet();
    }

    public final synchronized void activityStarted() {
        // getAndIncrement returns the old value, so only the first start reports. Trace: start,
        // start, stop, stop writes false once, then true once.
        if (this.activeCount.getAndIncrement() == 0) {
            for (Object listener : new ArrayList(this.listeners)) {
            }
            reportSessionState(false);
        }
    }

    public final synchronized void activityStopped() {
        if (this.activeCount.decrementAndGet() == 0) {
            for (Object listener : new ArrayList(this.listeners)) {
            }
            reportSessionState(true);
        }
    }

    private static void reportSessionState(boolean isStopped) {
        AppComponents.getInstance().dispatcher.putBoolean("app_session_stopped", isStopped);
    }
}

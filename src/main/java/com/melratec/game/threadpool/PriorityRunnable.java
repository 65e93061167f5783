/*
 * A Runnable that carries a priority and a sequence number taken from one counter shared by all
 * instances, so a PriorityBlockingQueue can order tasks; the pool wraps plain runnables in it.
 * Only a Runnable can be passed in, so callable stays null and call returns null.
 */
package com.melratec.game.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Task ordered by priority (higher first), then by submission order.
 */
public final class PriorityRunnable<T> implements Comparable<Object>, Runnable, Callable<T> {
    private static final AtomicInteger sequenceCounter = new AtomicInteger(0);
    /**
     * Public and mutable; the pool maps 1, 4 and 8 to distinct thread priorities and every other
     * value to background.
     */
    public int priority = 2;
    int sequence = 0;
    private Runnable runnable;
    private Callable<T> callable;

    private PriorityRunnable(Runnable runnable, byte ignored) {
        this.runnable = runnable;
        this.priority = 2;
        // Resets the counter once it reaches Integer.MAX_VALUE, so the next sequence is 1 instead
        // of wrapping to a negative value.
        if (sequenceCounter.get() == Integer.MAX_VALUE) {
            sequenceCounter.set(0);
        }

        this.sequence = sequenceCounter.addAndGet(1);
    }

    public PriorityRunnable(Runnable runnable) {
        this(runnable, (byte) 0);
    }

    @Override
    public final void run() {
        if (this.runnable != null) {
            this.runnable.run();
        }
    }

    @Override
    public final T call() throws Exception {
        if (this.callable != null) {
            return this.callable.call();
        }
        return null;
    }

    @Override
    public final int compareTo(Object o) {
        if (o instanceof PriorityFutureTask) {
            PriorityFutureTask other = (PriorityFutureTask) o;
            return this.priority == other.priority ? this.sequence - other.sequence : other.priority - this.priority;
        } else if (o instanceof PriorityRunnable) {
            PriorityRunnable other = (PriorityRunnable) o;
            return this.priority == other.priority ? this.sequence - other.sequence : other.priority - this.priority;
        } else {
            return 0;
        }
    }
}

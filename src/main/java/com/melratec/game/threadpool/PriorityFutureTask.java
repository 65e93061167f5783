/*
 * A FutureTask that the pool builds for submit calls. It copies priority and sequence from a
 * wrapped PriorityRunnable so it sorts in the same queue; a plain Runnable or Callable keeps
 * priority 2 and sequence 0.
 */
package com.melratec.game.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class PriorityFutureTask<V> extends FutureTask<V> implements Comparable<Object> {
    int priority = 2;
    int sequence = 0;

    public PriorityFutureTask(Runnable runnable, V v) {
        super(runnable, v);
        if (runnable instanceof PriorityRunnable) {
            this.sequence = ((PriorityRunnable) runnable).sequence;
            this.priority = ((PriorityRunnable) runnable).priority;
        }
    }

    public PriorityFutureTask(Callable<V> callable) {
        super(callable);
        if (callable instanceof PriorityRunnable) {
            this.sequence = ((PriorityRunnable) callable).sequence;
            this.priority = ((PriorityRunnable) callable).priority;
        }
    }

    @Override
    public final void run() {
        super.run();
    }

    @Override
    public final int compareTo(Object o) {
        if (o instanceof PriorityFutureTask) {
            PriorityFutureTask other = (PriorityFutureTask) o;
            // Higher priority goes first, then lower sequence: priorities 8 and 4 give 4 - 8 = -4,
            // so this task goes first, and equal priorities with sequences 5 and 7 give -2.
            return this.priority == other.priority ? this.sequence - other.sequence : other.priority - this.priority;
        } else if (o instanceof PriorityRunnable) {
            PriorityRunnable other = (PriorityRunnable) o;
            return this.priority == other.priority ? this.sequence - other.sequence : other.priority - this.priority;
        } else {
            // Unrelated objects compare as equal.
            return 0;
        }
    }
}

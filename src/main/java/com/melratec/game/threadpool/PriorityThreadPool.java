/*
 * Runs tasks on at most three threads fed from an unbounded PriorityBlockingQueue, so waiting
 * tasks start by priority and then by sequence number. The overridden execute wraps plain
 * runnables, and newTaskFor makes submit produce PriorityFutureTask, so every queued element can
 * be compared. Around each task, the thread's Android priority is set from the task priority and
 * then returned to background.
 */
package com.melratec.game.threadpool;

import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool {
    public final ThreadPoolExecutor executor;
    private final PriorityBlockingQueue<Runnable> queue;
    String threadNamePrefix;

    protected PriorityThreadPool(final String threadNamePrefix) {
        this.threadNamePrefix = threadNamePrefix;
        this.queue = new PriorityBlockingQueue<>();
        // Core and maximum size are both 3; with an unbounded queue no further threads are ever
        // started, and extra tasks wait in priority order.
        this.executor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, this.queue, new ThreadFactory() {
            // Guarded by the synchronized newThread, so names run prefix0, prefix1 and so on
            // without repeats.
            int threadIndex = 0;

            @Override
            public final synchronized Thread newThread(Runnable runnable) {
                return new Thread(runnable, PriorityThreadPool.this.threadNamePrefix + threadIndex++);
            }
        }) {
            @Override
            protected final void beforeExecute(Thread t, Runnable r) {
                super.beforeExecute(t, r);
                // Map the task priority to an Android thread priority
                if (r instanceof PriorityRunnable) {
                    // Smaller Android values get more CPU time: priority 8 maps to 5, 4 to 8, 1 to
                    // 11, and anything else, including the default 2, to
                    // THREAD_PRIORITY_BACKGROUND.
                    switch (((PriorityRunnable) r).priority) {
                        case 1:
                            Process.setThreadPriority(11);
                            break;
                        case 4:
                            Process.setThreadPriority(8);
                            break;
                        case 8:
                            Process.setThreadPriority(5);
                            break;
                        default:
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                            break;
                    }
                }
                // Tasks from submit arrive as PriorityFutureTask carrying the copied priority.
                if (r instanceof PriorityFutureTask) {
                    switch (((PriorityFutureTask) r).priority) {
                        case 1:
                            Process.setThreadPriority(11);
                            break;
                        case 4:
                            Process.setThreadPriority(8);
                            break;
                        case 8:
                            Process.setThreadPriority(5);
                            break;
                        default:
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                            break;
                    }
                }
            }

            @Override
            protected final void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
                // Restores background priority, so the next task on this thread starts from it.
                if (Process.getThreadPriority(Process.myTid()) != Process.THREAD_PRIORITY_BACKGROUND) {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                }
            }

            @Override
            protected final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
                // Returning PriorityFutureTask keeps submitted tasks comparable in the queue.
                return new PriorityFutureTask<T>(callable);
            }

            @Override
            protected final <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
                return new PriorityFutureTask<T>(runnable, value);
            }

            @Override
            public final void execute(Runnable runnable) {
                // PriorityBlockingQueue orders by natural ordering and throws ClassCastException
                // for elements that are not Comparable, so anything else is wrapped first.
                boolean isPrioritized = (runnable instanceof PriorityRunnable) || (runnable instanceof PriorityFutureTask);
                Runnable task;
                if (!isPrioritized) {
                    task = new PriorityRunnable(runnable);
                } else {
                    task = runnable;
                }

                super.execute(task);
            }

        };
        // Idle threads, core ones included, end after 60 seconds without work.
        this.executor.allowCoreThreadTimeOut(true);
    }
}

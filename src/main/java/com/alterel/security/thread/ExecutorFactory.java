/*
 * Creates an executor that runs tasks one at a time, in submission order, from an unbounded queue.
 * For tasks wrapped in a Future, it prints the cause of any failure.
 */
package com.alterel.security.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorFactory {

    private static final RejectedExecutionHandler discardPolicy = new ThreadPoolExecutor.DiscardPolicy();

    public static ExecutorService newSerialExecutor() {
        // A LinkedBlockingQueue with no capacity is unbounded, so submissions wait in the queue
        // rather than being rejected.
        return new SerialExecutor(TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    }

    static final class SerialExecutor extends ThreadPoolExecutor {

        public SerialExecutor(TimeUnit unit, BlockingQueue<Runnable> queue) {
            // Core and maximum size of 1 allow at most one worker; since the two are equal, the
            // zero keep-alive never retires it.
            super(1, 1, 0L, unit, queue);
        }

        @Override
        protected final void afterExecute(Runnable runnable, Throwable error) {
            super.afterExecute(runnable, error);
            // Drains the result of a finished task so its failure is observed.
            if(error == null && runnable instanceof Future) {
                try {
                    Future future = (Future)runnable;
                    if(future.isDone()) {
                        future.get();
                    }
                } catch (CancellationException e) {
                    ;
                } catch (ExecutionException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e.getCause());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

            }
        }
    }
}

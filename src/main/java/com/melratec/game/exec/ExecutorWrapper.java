/*
 * Wraps a ThreadPoolExecutor as an ExecutorService whose lifecycle methods all forward to it,
 * while execute wraps every task in a PriorityRunnable. When the task is an OkHttp async call, its
 * request is read by reflection and the priority from its RequestConfig tag is copied onto the
 * wrapper before submission. Any other task, or any reflection failure, is submitted with the
 * wrapper's initial priority.
 */
package com.melratec.game.exec;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.threadpool.PriorityRunnable;
import com.melratec.game.lib.http.config.RequestConfig;

import okhttp3.Request;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * @desc 线程池包装，按请求配置设置任务优先级
 *
 */
@SuppressWarnings({"TryWithIdenticalCatches", "unchecked"})
public final class ExecutorWrapper extends AbstractExecutorService{

    // Receives every submitted task and every shutdown, termination and await call made on this
    // wrapper.
    private ThreadPoolExecutor executor;

    @SuppressWarnings("SameParameterValue")
    public ExecutorWrapper(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    @Override
    public final void shutdown() {
        executor.shutdown();
    }

    @Override
    public final List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    @Override
    public final boolean isShutdown() {
        return executor.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return executor.isTerminated();
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }

    @Override
    public final void execute(Runnable command) {
        PriorityRunnable<Object> runnable = new PriorityRunnable<>(command);
        // Records that the task was already submitted, so the finally block submits it only when
        // no priority was applied. It is set before execute, so an execute that throws does not
        // lead to a second submission.
        boolean success = false;
        try {
            // 通过反射取出异步调用中的请求，读取其配置中的优先级
            Class<?> clazz = Class.forName("okhttp3.RealCall$AsyncCall");
            if (clazz.isInstance(command)) {
                Method method = clazz.getDeclaredMethod("request");
                method.setAccessible(true);
                Object obj = method.invoke(command);
                if (obj instanceof Request) {
                    Object tag = ((Request) obj).tag();
                    if (tag instanceof RequestConfig) {
                        runnable.priority = ((RequestConfig) tag).priority;
                        success = true;
                        executor.execute(runnable);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (NoSuchMethodException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (!success) {
                executor.execute(runnable);
            }
        }
    }
}

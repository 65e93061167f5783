/*
 * Stand-in for com.google.android.gms.tasks.Task (play-services-tasks; not served by any registry).
 * Only completed tasks, as Tasks.forResult / Tasks.forException make them.
 */
package com.google.android.gms.tasks;

/**
 * Unlike the SDK's abstract Task, this one has no listeners or isSuccessful.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    public static final class RuntimeExecutionException extends RuntimeException {
        RuntimeExecutionException(Throwable cause) {
            super(cause);
        }
    }
}

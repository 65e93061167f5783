package com.alterel.security.util;

/**
 * Computes the value on first access and caches it; a null result is computed again.
 */
public abstract class Lazy<T> {
    protected abstract T compute();

    private T value;

    public final T get(){
        // Locking on this means compute runs for one caller at a time; others wait and reuse its
        // result.
        synchronized (this) {
            if (this.value == null) {
                T result = compute();
                this.value = result;
            }
            return this.value;
        }
    }
}

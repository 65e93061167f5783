package com.alterel.security.util;

/**
 * A {@link Provider} that lazily supplies a value. The value is computed at
 * first request, then buffered for subsequent calls. The buffered value may be
 * taken out and cleared with {@link #getDefaultValue()}.
 *
 * @param <T> the type of results supplied by this Provider
 */
public abstract class LazySupplier<T> implements Provider<T> {
    /**
     * A null from create() is not cached, so create() runs again on the next call.
     */
    private T value;

    @Override
    public final T getValue() {
        if(this.value  == null) this.value = this.create();
        return this.value;
    }

    /**
     * Clears the cache; the next getValue() creates a new value.
     */
    @Override
    public T getDefaultValue() {
        final T v = this.value;
        this.value = null;
        return v;
    }

    @Override
    public final boolean isValid() {
        return this.value != null;
    }

    /**
     * The factory method to lazily create the value
     */
    public abstract T create();
}

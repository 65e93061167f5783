/*
 * Wraps a supplier so its value is computed by the first successful call and then returned to
 * every later caller on any thread.
 */
package com.melratec.game.util.supplier;

import com.melratec.game.app.util.Preconditions;

public final class Suppliers {

    public static <T> Supplier<T> memoize(final Supplier<T> delegate) {
        return new MemoizingSupplier<T>(delegate);
    }

    static final class MemoizingSupplier<T> implements Supplier<T> {
        final Supplier<T> delegate;
        /**
         * Written only after value, so a thread that reads true also sees the stored value; a null
         * result is cached like any other.
         */
        volatile boolean initialized;
        // "value" does not need to be volatile; visibility piggy-backs
        // on volatile read of "initialized".
        T value;

        MemoizingSupplier(Supplier<T> delegate) {
            this.delegate = Preconditions.checkNotNull(delegate);
        }

        @Override
        public final T get() {
            // A 2-field variant of Double Checked Locking.
            if (!initialized) {
                synchronized (this) {
                    if (!initialized) {
                        // If the delegate throws, initialized stays false and the next get retries
                        // it.
                        T t = delegate.get();
                        value = t;
                        initialized = true;
                        return t;
                    }
                }
            }
            return value;
        }

        @Override
        public final String toString() {
            return "Suppliers.memoize(" + delegate + ")";
        }
    }
}

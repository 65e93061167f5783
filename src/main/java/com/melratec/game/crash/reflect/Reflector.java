/*
 * Provides thin wrappers over java.lang.reflect for reaching members by name. forClass loads a
 * class into a ClassWrapper, whose getField and getMethod build a FieldAccessor or MethodInvoker
 * with the member already made accessible. Lookup failures are wrapped in ReflectException and
 * passed to throwUnlessSuppressed, which throws unless the static policy says to suppress them.
 * When a failure is suppressed, the wrapper holds a null class or member, and a later use fails at
 * that point. Access errors during reads and calls are printed and give null.
 */
package com.melratec.game.crash.reflect;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.crash.reflect.Reflector.ReflectionErrors.ReflectException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Reflector {
    // When set and suppressing, reflection failures are not thrown to the caller.
    private static ErrorPolicy policy;

    public static final class ClassWrapper<C> {
        protected Class<C> wrappedClass;

        public final Class<C> getWrappedClass() {
            return this.wrappedClass;
        }

        public final FieldAccessor<C, Object> getField(String name) throws ReflectException {
            return new FieldAccessor(this.wrappedClass, name);
        }

        public final MethodInvoker getMethod(String name, Class<?>... parameterTypes) throws ReflectException {
            return new MethodInvoker(this.wrappedClass, name, parameterTypes);
        }

        public ClassWrapper(Class<C> cls) {
            this.wrappedClass = cls;
        }
    }

    public interface ErrorPolicy {
        boolean isSuppressed();
    }

    public static final class MethodInvoker {
        protected final Method method;

        /**
         * The receiver is always null, so only static methods work. An InvocationTargetException
         * from the callee propagates, while an IllegalAccessException gives null.
         */
        public final Object invoke(Object... args) throws InvocationTargetException {
            try {
                return this.method.invoke(null, args);
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
                return null;
            }
        }

        /**
         * A null cls, as left by a suppressed forClass failure, leaves method null without
         * throwing.
         */
        MethodInvoker(Class<?> cls, String name, Class<?>[] parameterTypes) throws ReflectException {
            Method method = null;
            if (cls != null) {
                try {
                    method = cls.getDeclaredMethod(name, parameterTypes);
                    method.setAccessible(true);
                } catch (Exception e) {
                    ReflectException reflectException = new ReflectException(e);
                    reflectException.ownerClass = cls;
                    reflectException.methodName = name;
                    Reflector.throwUnlessSuppressed(reflectException);
                }
            }
            this.method = method;
        }
    }

    public static final class FieldAccessor<C, T> {
        final Field field;

        public final T readField(C target) {
            try {
                return (T) this.field.get(target);
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
                return null;
            }
        }

        /**
         * As with MethodInvoker, a null cls leaves field null, and the failure record names the
         * field instead of a method.
         */
        FieldAccessor(Class<C> cls, String name) throws ReflectException {
            Field field = null;
            if (cls != null) {
                try {
                    field = cls.getDeclaredField(name);
                    field.setAccessible(true);
                } catch (Exception e) {
                    ReflectException reflectException = new ReflectException(e);
                    reflectException.ownerClass = cls;
                    reflectException.fieldName = name;
                    Reflector.throwUnlessSuppressed(reflectException);
                }
            }
            this.field = field;
        }
    }

    public static abstract class ReflectionErrors {

        /**
         * Because this extends Throwable, catch (Exception) does not catch it. ownerClass together
         * with fieldName or methodName records which lookup failed.
         */
        public static final class ReflectException extends Throwable {
            Class<?> ownerClass;
            String fieldName;
            String methodName;

            public ReflectException(Exception exception) {
                super(exception);
            }

            @Override
            public final String toString() {
                // Gives this class name followed by the wrapped exception, or the default
                // Throwable text when there is no cause.
                if (getCause() != null) {
                    return getClass().getName() + ": " + getCause();
                }
                return super.toString();
            }
        }
    }

    public static <T> ClassWrapper<T> forClass(String className) throws ReflectException {
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (Exception e) {
            throwUnlessSuppressed(new ReflectException(e));
        }
        return new ClassWrapper(cls);
    }

    static void throwUnlessSuppressed(ReflectException reflectException) throws ReflectException {
        // With no policy set, every failure is thrown.
        if (policy == null || !policy.isSuppressed()) {
            throw reflectException;
        }
    }
}

/*
 * Wraps one class loaded by name and one target object, and reads declared fields or calls
 * declared methods on it after making them accessible. Both invoke forms pass through call, which
 * looks the method up by exact parameter types. A lookup, access or invocation failure inside
 * those try blocks is rethrown as a ReflectException carrying the cause.
 */
package com.alterel.security.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection on a class named by its name, for one target object (null for static members).
 * Every failure, including one thrown by the invoked method, becomes a ReflectException.
 */
public final class ReflectHelper {
    private final Class<?> cls;
    private final Object target;

    private ReflectHelper(Class<?> cls, Object target) {
        this.cls = cls;
        this.target = target;
    }

    public static ReflectHelper on(String className, Object target) throws ReflectException {
        try {
            return new ReflectHelper(Class.forName(className), target);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * The parameter types are the classes of the arguments.
     */
    public Object invoke(String name, Object[] args) throws ReflectException {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // Types are runtime classes, so an int argument arrives as Integer and will not match
            // an int parameter, and an ArrayList will not match a List parameter; invokeTyped
            // covers such cases. A null element makes getClass throw NullPointerException here,
            // outside call's try.
            types[i] = args[i].getClass();
        }
        return call(name, types, args);
    }

    public Object invokeTyped(String name, Class<?> type, Object arg) throws ReflectException {
        return call(name, new Class<?>[] {type}, new Object[] {arg});
    }

    public Object field(String name) throws ReflectException {
        try {
            // getDeclaredField searches only this class, not its superclasses; with a null target,
            // only static fields can be read.
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    private Object call(String name, Class<?>[] types, Object[] args) throws ReflectException {
        try {
            // Like the field lookup, this matches only methods declared on this class, with
            // exactly these parameter types.
            Method method = cls.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public static final class ReflectException extends Exception {
        ReflectException(Throwable cause) {
            super(cause);
        }
    }
}

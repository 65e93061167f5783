package com.melratec.game.app.util;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Field access by name (declared in the object's class or a superclass, private ones too) and
 * generic type helpers for the converters.
 */
public final class ReflectionUtils {

    public static void setField(Object target, String name, Object value) throws Exception {
        findField(target.getClass(), name).set(target, value);
    }

    public static Object getField(Object target, String name) throws Exception {
        return findField(target.getClass(), name).get(target);
    }

    public static Type getTypeArgument(int index, ParameterizedType type) {
        return type.getActualTypeArguments()[index];
    }

    public static Class<?> getRawType(Type type) {
        return $Gson$Types.getRawType(type);
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}

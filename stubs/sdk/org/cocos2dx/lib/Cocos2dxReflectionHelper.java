/*
 * Stand-in for org.cocos2dx.lib.Cocos2dxReflectionHelper (Cocos2d-x Java library, not served): plain reflection.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Cocos2dxReflectionHelper {
    private static final String TAG = "Cocos2dxReflection";

    @SuppressWarnings("unchecked")
    public static <T> T getConstantValue(final Class aClass, final String constantName) {
        try {
            Field field = aClass.getDeclaredField(constantName);
            return (T) field.get(null);
        } catch (Exception e) {
            Log.e(TAG, "can not find " + constantName + " in " + aClass.getName());
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeInstanceMethod(final Object instance, final String methodName,
                                             final Class[] parameterTypes, final Object[] parameters) {
        final Class aClass = instance.getClass();
        try {
            Method method = aClass.getMethod(methodName, parameterTypes);
            return (T) method.invoke(instance, parameters);
        } catch (Exception e) {
            Log.e(TAG, "can not invoke " + methodName + " in " + aClass.getName());
        }
        return null;
    }
}

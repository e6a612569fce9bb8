/*
 * Reflection helpers that get a class name for an object or for the calling code, and read an int
 * field even when it is private.
 */
package com.ixnevio.azubutv.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Field;

public class ReflectionUtils {

    private ReflectionUtils() {

    }

    @Deprecated
    public static String getCurrentClassName() {
        String currentClassName = "unknown class";

        // Index 0 is this method's own frame, so index 1 belongs to the caller; the simple name is
        // the text after the last dot.
        int indexOfCallerInStackTrace = 1;
        try {
            throw new Exception();
        } catch (Exception e) {
            StackTraceElement currenMethodStackTrace = e.getStackTrace()[indexOfCallerInStackTrace];
            String currentClassFullName = currenMethodStackTrace.getClassName();

            int stringStartIndex = currentClassFullName.lastIndexOf(".") + 1;
            currentClassName = currentClassFullName.substring(stringStartIndex);
        }

        return currentClassName;
    }

    /**
     * For a nested or anonymous class, the directly enclosing class's simple name is returned, so
     * an anonymous class inside Outer yields Outer. A null argument yields the string null.
     */
    public static String getClassName(Object object) {
        String name;
        if (object == null) {
            name = "null";
        } else {
            Class thisClass = object.getClass();
            Class enclosingClass = thisClass.getEnclosingClass();
            if (enclosingClass != null)
                thisClass = enclosingClass;
            name = thisClass.getSimpleName();
        }

        return name;
    }

    /**
     * Looks only at fields declared on aClass itself, not inherited ones; object may be null for a
     * static field. Reflection errors are rethrown unchecked, and the value is cast to Integer, so
     * a field of another type fails at the cast.
     */
    public static int getField(@NonNull Class<?> aClass, @NonNull String name, @Nullable Object object) {
        try {
            Field field = aClass.getDeclaredField(name);
            field.setAccessible(true);
            return (Integer) field.get(object);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}

package com.zalmevel.common.form.util;

import java.lang.reflect.Field;

/**
 * Reads and sets fields of form objects by name (a field declared by the class or one of its
 * superclasses).
 */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * Sets the named field, private or not; NoSuchFieldException when the object has no such
     * field.
     */
    public static void setFieldValue(Object obj, String fieldName, Object value) throws NoSuchFieldException, IllegalAccessException {
        Field field = findField(obj.getClass(), fieldName);
        field.setAccessible(true);
        field.set(obj, value);
    }

    /**
     * The value of the named property through its getter (getX, or isX for booleans), else the
     * field itself; null when the object has neither.
     */
    public static Object getValueOfGet(Object obj, String fieldName) {
        if (obj == null || fieldName == null || fieldName.isEmpty()) {
            return null;
        }
        String suffix = Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
        for (String prefix : new String[]{"get", "is"}) {
            try {
                return obj.getClass().getMethod(prefix + suffix).invoke(obj);
            } catch (ReflectiveOperationException ignored) {
                // try the next form
            }
        }
        try {
            Field field = findField(obj.getClass(), fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Field findField(Class<?> type, String fieldName) throws NoSuchFieldException {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}

package com.zalmevel.common.form.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import sun.misc.Unsafe;

/**
 * Adds a constant to an enum while the program runs (e.g. a currency read from the database),
 * so that values() and valueOf(name) know it from then on. The constant's own fields are filled
 * as its enum constructor with the given parameter types would fill them: each additional value
 * goes to the declared instance field of the same position whose type accepts it.
 */
public class DynamicEnumUtils {

    private static final Unsafe UNSAFE = loadUnsafe();

    private DynamicEnumUtils() {
    }

    private static Unsafe loadUnsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unsafe is not available", e);
        }
    }

    /**
     * Adds enumName to enumType unless a constant of that name exists.
     *
     * @param additionalTypes  parameter types of the enum constructor after name and ordinal
     * @param additionalValues the values for them
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends Enum<?>> void addEnum(Class<T> enumType, String enumName,
                                                                Class<?>[] additionalTypes, Object[] additionalValues) {
        if (!Enum.class.isAssignableFrom(enumType)) {
            throw new IllegalArgumentException("class " + enumType + " is not an instance of Enum");
        }
        Class<?>[] types = additionalTypes == null ? new Class<?>[0] : additionalTypes;
        Object[] values = additionalValues == null ? new Object[0] : additionalValues;
        if (types.length != values.length) {
            throw new IllegalArgumentException("parameter types and values differ in number");
        }
        try {
            // The constructor must exist as it would be called.
            Class<?>[] ctorTypes = new Class<?>[types.length + 2];
            ctorTypes[0] = String.class;
            ctorTypes[1] = int.class;
            System.arraycopy(types, 0, ctorTypes, 2, types.length);
            enumType.getDeclaredConstructor(ctorTypes);

            Field valuesField = null;
            for (Field field : enumType.getDeclaredFields()) {
                if (field.isSynthetic() && field.getType().isArray()
                        && field.getType().getComponentType() == enumType && Modifier.isStatic(field.getModifiers())) {
                    valuesField = field;
                    break;
                }
            }
            if (valuesField == null) {
                throw new IllegalStateException("no values array in " + enumType);
            }
            // The constants exist only once the enum class is initialized.
            UNSAFE.ensureClassInitialized(enumType);
            Object base = UNSAFE.staticFieldBase(valuesField);
            long offset = UNSAFE.staticFieldOffset(valuesField);
            T[] previous = (T[]) UNSAFE.getObjectVolatile(base, offset);
            for (T constant : previous) {
                if (constant.name().equals(enumName)) {
                    return;
                }
            }

            T constant = (T) UNSAFE.allocateInstance(enumType);
            UNSAFE.putObject(constant, UNSAFE.objectFieldOffset(Enum.class.getDeclaredField("name")), enumName);
            UNSAFE.putInt(constant, UNSAFE.objectFieldOffset(Enum.class.getDeclaredField("ordinal")), previous.length);
            fillFields(enumType, constant, types, values);

            T[] next = (T[]) Array.newInstance(enumType, previous.length + 1);
            System.arraycopy(previous, 0, next, 0, previous.length);
            next[previous.length] = constant;
            UNSAFE.putObjectVolatile(base, offset, next);

            // Class keeps the constants and the name map it read before: drop them.
            UNSAFE.putObjectVolatile(enumType, UNSAFE.objectFieldOffset(Class.class.getDeclaredField("enumConstants")), null);
            UNSAFE.putObjectVolatile(enumType, UNSAFE.objectFieldOffset(Class.class.getDeclaredField("enumConstantDirectory")), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot add " + enumName + " to " + enumType.getName(), e);
        }
    }

    private static void fillFields(Class<?> enumType, Object constant, Class<?>[] types, Object[] values)
            throws IllegalAccessException {
        int next = 0;
        Field[] fields = enumType.getDeclaredFields();
        for (int i = 0; i < types.length; i++) {
            while (next < fields.length) {
                Field field = fields[next++];
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                if (wrap(field.getType()).isAssignableFrom(wrap(types[i]))) {
                    field.setAccessible(true);
                    field.set(constant, values[i]);
                    break;
                }
            }
        }
    }

    private static Class<?> wrap(Class<?> type) {
        return type.isPrimitive() ? java.lang.invoke.MethodType.methodType(type).wrap().returnType() : type;
    }
}

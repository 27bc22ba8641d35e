package com.zalmevel.common.base.inherit;

/**
 * An object a request hands to the code it runs on the same thread (and to threads it starts), removed when the
 * work ends so a pooled thread does not carry it into the next one.
 */
public class E10ThreadLocalContainer {

    private static final InheritableThreadLocal<Object> OBJECT = new InheritableThreadLocal<>();

    private E10ThreadLocalContainer() {
    }

    public static Object getObject() {
        return OBJECT.get();
    }

    public static void setObject(Object value) {
        OBJECT.set(value);
    }

    public static void removeObject() {
        OBJECT.remove();
    }
}

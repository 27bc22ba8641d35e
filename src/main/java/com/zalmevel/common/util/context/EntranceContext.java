package com.zalmevel.common.util.context;

/**
 * The entrance of the work on the current thread: the class whose method a message consumer is
 * running, set before the call and removed after it.
 */
public class EntranceContext {

    private static final ThreadLocal<String> ENTRANCE = new ThreadLocal<>();

    private EntranceContext() {
    }

    public static void set(String entrance) {
        ENTRANCE.set(entrance);
    }

    public static String get() {
        return ENTRANCE.get();
    }

    public static void remove() {
        ENTRANCE.remove();
    }
}

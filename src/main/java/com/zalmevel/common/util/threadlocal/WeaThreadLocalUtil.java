package com.zalmevel.common.util.threadlocal;

import java.util.HashMap;
import java.util.Map;

/**
 * Values that the code of one request keeps for the current thread by name; {@link #clear()} drops them all when
 * the work ends, so a pooled thread starts clean.
 */
public class WeaThreadLocalUtil {

    private static final ThreadLocal<Map<String, Object>> VALUES = ThreadLocal.withInitial(HashMap::new);

    private WeaThreadLocalUtil() {
    }

    public static Object get(String key) {
        return VALUES.get().get(key);
    }

    public static void set(String key, Object value) {
        VALUES.get().put(key, value);
    }

    public static void clear() {
        VALUES.remove();
    }
}

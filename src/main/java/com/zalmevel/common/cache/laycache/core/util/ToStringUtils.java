package com.zalmevel.common.cache.laycache.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * Turns a cache key into the text stored in Redis: strings as they are, numbers, booleans,
 * characters and enums by String.valueOf, null as "null", anything else as its JSON (keys sorted,
 * so equal objects give equal keys).
 */
public class ToStringUtils {

    public static String toString(Object key) {
        if (key == null) {
            return "null";
        }
        if (key instanceof String) {
            return (String) key;
        }
        if (key instanceof CharSequence || key instanceof Number || key instanceof Boolean
                || key instanceof Character || key instanceof Enum) {
            return String.valueOf(key);
        }
        return JSON.toJSONString(key, SerializerFeature.MapSortField, SerializerFeature.SortField);
    }
}

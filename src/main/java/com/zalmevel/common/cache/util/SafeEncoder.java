package com.zalmevel.common.cache.util;

import java.nio.charset.StandardCharsets;

/**
 * Turns a key into the UTF-8 bytes that the binary Jedis commands take.
 */
public class SafeEncoder {

    public static byte[] encode(String str) {
        if (str == null) {
            throw new IllegalArgumentException("value sent to redis cannot be null");
        }
        return str.getBytes(StandardCharsets.UTF_8);
    }
}

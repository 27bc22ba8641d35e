package com.zalmevel.common.cache.util;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

/**
 * Helpers of the cache shared by the Redis client and the cache listeners.
 */
public class UsefulPublicMethod {

    /**
     * A 64-bit hash of a cache key (murmur3), the form in which keys are kept in the
     * Roaring64NavigableMap of keys known to hold no value ("NullValueCacheKey").
     */
    public static long hashCode(String key) {
        return Hashing.murmur3_128().hashString(key, StandardCharsets.UTF_8).asLong();
    }
}

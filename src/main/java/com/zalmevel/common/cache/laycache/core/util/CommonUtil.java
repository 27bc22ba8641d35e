package com.zalmevel.common.cache.laycache.core.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random spreads added to expiry times, so that entries written together do not all expire in
 * the same second.
 */
public class CommonUtil {

    /**
     * A random int from 0 up to bound (exclusive); 0 when bound is 0 or less.
     */
    public static int getRandomInt(int bound) {
        return bound <= 0 ? 0 : ThreadLocalRandom.current().nextInt(bound);
    }

    /**
     * A random long from 0 up to bound (exclusive); 0 when bound is 0 or less.
     */
    public static long getRandomLong(long bound) {
        return bound <= 0 ? 0L : ThreadLocalRandom.current().nextLong(bound);
    }
}

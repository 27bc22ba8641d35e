// Stands in for the suite's patched spring-data-redis class holding per-thread Redis connection timings (filled by its connection wrapper; empty here).
package org.springframework.data.redis.core;

public class RedisConnectionThreadLocal {

    public static final ThreadLocal<Long> connectionTimeDoGet = new ThreadLocal<>();

    public static final ThreadLocal<Long> connectionTimeRelease = new ThreadLocal<>();
}

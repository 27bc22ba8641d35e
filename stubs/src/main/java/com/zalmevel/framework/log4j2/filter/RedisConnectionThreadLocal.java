// Stands in for the suite framework's per-thread Redis connection timings (filled by its connection pool wrapper; empty here).
package com.zalmevel.framework.log4j2.filter;

public class RedisConnectionThreadLocal {

    public static final ThreadLocal<Long> connectionTimeDoGet = new ThreadLocal<>();

    public static final ThreadLocal<Long> connectionTimeRelease = new ThreadLocal<>();
}

package com.zalmevel.common.util.cache;

/**
 * The per-thread memo of cache reads (a HashMap of key to value, see CacheThreadlocal); message
 * consumers remove it when a message is done so a pooled thread does not keep old values.
 */
public class E10CacheThreadLocal {

    public static final ThreadLocal<Object> cacheThread = new ThreadLocal<>();
}

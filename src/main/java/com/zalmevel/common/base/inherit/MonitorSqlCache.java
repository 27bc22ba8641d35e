package com.zalmevel.common.base.inherit;

import java.util.Map;
import java.util.Set;

/**
 * Per-thread state of the request SQL cache: whether this request may cache query results, the
 * cached results by SQL key, and for each table the keys of the cached results that read it (so
 * a write to the table drops them). Whoever turns the cache on for a request clears all three
 * when it ends.
 */
public class MonitorSqlCache {

    public static final ThreadLocal<Boolean> sqlCacheFlag = new ThreadLocal<>();

    public static final ThreadLocal<Map<String, Object>> sqlThreadLocalCache = new ThreadLocal<>();

    public static final ThreadLocal<Map<String, Set<String>>> tableMd5ThreadLocalCache = new ThreadLocal<>();
}

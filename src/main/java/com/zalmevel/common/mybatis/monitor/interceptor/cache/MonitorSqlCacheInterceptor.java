package com.zalmevel.common.mybatis.monitor.interceptor.cache;

import com.zalmevel.common.base.inherit.MonitorSqlCache;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorSqlInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * Request-scoped cache of query results. It works only while the global switch
 * (weaver.mybatis-plus.sql-cache.flag) is on and the current request was let in by
 * HttpMonitorSqlCacheFilter. A query that only reads tables is answered from the cache when the
 * same statement with the same SQL, parameters and row bounds ran before in this request; a write
 * drops the cached results that read the tables it writes (all of them when its tables cannot be
 * told).
 */
@Intercepts({
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class}),
        @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})})
public class MonitorSqlCacheInterceptor implements Interceptor {

    public static volatile boolean SQL_CACHE_FLAG = false;

    /** Statement ids whose results are never cached. */
    public static final Set<String> blackHashSet = ConcurrentHashMap.newKeySet();

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        if (!SQL_CACHE_FLAG || !Boolean.TRUE.equals(MonitorSqlCache.sqlCacheFlag.get())) {
            return invocation.proceed();
        }
        Object[] args = invocation.getArgs();
        MappedStatement ms = (MappedStatement) args[0];
        Object parameter = args[1];
        if (args.length == 2 || ms.getSqlCommandType() != SqlCommandType.SELECT) {
            List<String> tables = MonitorSqlCacheParser.getTableNameForUpdate(ms.getBoundSql(parameter).getSql());
            if (tables == null) {
                resetSqlCache();
            } else {
                evictTables(tables);
            }
            return invocation.proceed();
        }
        if (blackHashSet.contains(ms.getId()) || args[3] != Executor.NO_RESULT_HANDLER) {
            return invocation.proceed();
        }
        BoundSql boundSql = args.length == 6 ? (BoundSql) args[5] : ms.getBoundSql(parameter);
        List<String> tables = MonitorSqlCacheParser.getTableName(boundSql.getSql());
        if (tables == null || tables.isEmpty()) {
            return invocation.proceed();
        }
        RowBounds rowBounds = (RowBounds) args[2];
        String key = MonitorSqlCacheMd5.MD5Encode(ms.getId() + "|" + boundSql.getSql() + "|"
                + MonitorSqlInterceptor.getParameterValues(ms.getConfiguration(), boundSql) + "|"
                + rowBounds.getOffset() + "," + rowBounds.getLimit(), "utf8", false);
        Map<String, Object> cache = MonitorSqlCache.sqlThreadLocalCache.get();
        if (cache != null && cache.containsKey(key)) {
            return copy(cache.get(key));
        }
        Object result = invocation.proceed();
        if (cache == null) {
            cache = new HashMap<>();
            MonitorSqlCache.sqlThreadLocalCache.set(cache);
        }
        cache.put(key, copy(result));
        Map<String, Set<String>> tableKeys = MonitorSqlCache.tableMd5ThreadLocalCache.get();
        if (tableKeys == null) {
            tableKeys = new HashMap<>();
            MonitorSqlCache.tableMd5ThreadLocalCache.set(tableKeys);
        }
        for (String table : tables) {
            tableKeys.computeIfAbsent(table, t -> new HashSet<>()).add(key);
        }
        return result;
    }

    /** Drops every cached result of the current thread. */
    public static void resetSqlCache() {
        MonitorSqlCache.sqlThreadLocalCache.remove();
        MonitorSqlCache.tableMd5ThreadLocalCache.remove();
    }

    private static void evictTables(List<String> tables) {
        Map<String, Object> cache = MonitorSqlCache.sqlThreadLocalCache.get();
        Map<String, Set<String>> tableKeys = MonitorSqlCache.tableMd5ThreadLocalCache.get();
        if (cache == null || tableKeys == null) {
            return;
        }
        for (String table : tables) {
            Set<String> keys = tableKeys.remove(table);
            if (keys != null) {
                keys.forEach(cache::remove);
            }
        }
    }

    /** Lists are handed out as copies, so a caller that changes its list leaves the cache alone. */
    private static Object copy(Object result) {
        return result instanceof List ? new ArrayList<>((List<?>) result) : result;
    }
}

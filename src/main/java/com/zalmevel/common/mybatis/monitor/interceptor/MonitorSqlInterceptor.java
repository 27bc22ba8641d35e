package com.zalmevel.common.mybatis.monitor.interceptor;

import com.zalmevel.common.mybatis.monitor.exception.NoTenantKeyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches every statement run through MyBatis. The switches are static and set from the
 * weaver.mybatis-plus.monitor-sql.* settings by MonitorSqlConfig:
 * <ul>
 * <li>flag: the monitor as a whole; off, statements pass untouched.</li>
 * <li>tenant checks: with enable_tenantMonitor a statement without tenant_key is logged, with
 * enanble_tenantCheck an update or delete without tenant_key is logged; with is_block such a
 * statement is refused with NoTenantKeyException instead of run.</li>
 * <li>timing: with sqlInfo a statement taking at least {@code time} ms is logged (with its SQL and
 * parameters when sqlParam is on); one over {@code sqlTimeOver} ms is always logged as slow.</li>
 * <li>result size: a query returning more than sqlCountLimitNumber rows or, by a rough count of
 * its text, more than sqlCountLimitByte bytes is logged when sqlLimitLog is on and refused with
 * MonitorSqlFailedThrowable when sqlLimitInterceptor is on.</li>
 * <li>failures: a failing statement marks the thread (MonitorSqlFailedContext), so that
 * MonitorSqlFailedFilter answers the request with a failure body; its SQL and parameters are
 * logged when monitorSqlErrorDetail is on or, with sqlTraceFlag, when its id is in sqlTraceSet.</li>
 * <li>monitorSqlInfoCache keeps count, total and longest time for each statement id;
 * TRACE_MODE logs the SQL of the first TRACE_MODE_LIMIT runs of each statement id.</li>
 * </ul>
 */
@Intercepts({
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class}),
        @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})})
public class MonitorSqlInterceptor implements Interceptor {

    private static final Logger logger = LoggerFactory.getLogger(MonitorSqlInterceptor.class);

    public static volatile boolean flag = true;
    public static volatile boolean allinone = false;
    public static volatile int time = 0;
    public static volatile boolean sqlInfo = false;
    public static volatile boolean sqlParam = false;
    public static volatile int sqlTimeOver = 2000;

    public static volatile boolean enable_tenantMonitor = false;
    public static volatile boolean is_block = false;
    public static volatile boolean enanble_tenantCheck = false;

    public static volatile boolean sqlLimitInterceptor = false;
    public static volatile boolean sqlLimitLog = false;
    public static volatile int sqlCountLimitNumber = 10000;
    public static volatile long sqlCountLimitByte = 10L * 1024 * 1024;

    public static volatile boolean monitorSqlInfoCache = false;
    public static volatile boolean TRACE_MODE = false;
    public static volatile int TRACE_MODE_LIMIT = 10;
    public static volatile boolean sqlTraceFlag = false;
    public static Set<String> sqlTraceSet = ConcurrentHashMap.newKeySet();
    public static volatile boolean monitorSqlErrorDetail = false;

    /** Statement id to {count, total ms, longest ms}, kept while monitorSqlInfoCache is on. */
    private static final Map<String, AtomicLong[]> SQL_STATISTICS = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> TRACE_COUNTS = new ConcurrentHashMap<>();

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        if (!flag) {
            return invocation.proceed();
        }
        Object[] args = invocation.getArgs();
        MappedStatement ms = (MappedStatement) args[0];
        Object parameter = args[1];
        BoundSql boundSql = args.length == 6 ? (BoundSql) args[5] : ms.getBoundSql(parameter);
        String sql = boundSql.getSql();
        checkTenantKey(ms, sql);

        long start = System.currentTimeMillis();
        Object result;
        try {
            result = invocation.proceed();
        } catch (Throwable e) {
            MonitorSqlFailedContext.monitorSqlFailedFlag.set(true);
            if (monitorSqlErrorDetail || (sqlTraceFlag && sqlTraceSet.contains(ms.getId()))) {
                logger.error("sql failed: {} sql: {} params: {}", ms.getId(), sql,
                        getParameterValues(ms.getConfiguration(), boundSql), e);
            } else {
                logger.error("sql failed: {} ({})", ms.getId(), e.toString());
            }
            throw e;
        }
        long elapsed = System.currentTimeMillis() - start;

        if (monitorSqlInfoCache) {
            AtomicLong[] stat = SQL_STATISTICS.computeIfAbsent(ms.getId(),
                    id -> new AtomicLong[]{new AtomicLong(), new AtomicLong(), new AtomicLong()});
            stat[0].incrementAndGet();
            stat[1].addAndGet(elapsed);
            stat[2].accumulateAndGet(elapsed, Math::max);
        }
        if (sqlInfo && elapsed >= time) {
            if (sqlParam) {
                logger.info("sql {} took {} ms, sql: {} params: {}", ms.getId(), elapsed, sql,
                        getParameterValues(ms.getConfiguration(), boundSql));
            } else {
                logger.info("sql {} took {} ms", ms.getId(), elapsed);
            }
        }
        if (elapsed > sqlTimeOver) {
            logger.warn("slow sql {} took {} ms, sql: {}", ms.getId(), elapsed, sql);
        }
        if (TRACE_MODE && TRACE_COUNTS.computeIfAbsent(ms.getId(), id -> new AtomicInteger()).incrementAndGet() <= TRACE_MODE_LIMIT) {
            logger.info("trace sql {} ({} ms): {}", ms.getId(), elapsed, sql);
        }
        if ((sqlLimitInterceptor || sqlLimitLog) && result instanceof Collection) {
            checkResultSize(ms, (Collection<?>) result);
        }
        return result;
    }

    private static void checkTenantKey(MappedStatement ms, String sql) {
        if (!enable_tenantMonitor && !enanble_tenantCheck) {
            return;
        }
        if (sql.toLowerCase(Locale.ROOT).contains("tenant_key")) {
            return;
        }
        SqlCommandType type = ms.getSqlCommandType();
        boolean write = type == SqlCommandType.UPDATE || type == SqlCommandType.DELETE;
        if (enable_tenantMonitor || write) {
            logger.warn("sql without tenant_key: {} sql: {}", ms.getId(), sql);
            if (is_block) {
                throw new NoTenantKeyException("sql without tenant_key refused: " + ms.getId());
            }
        }
    }

    private static void checkResultSize(MappedStatement ms, Collection<?> rows) {
        boolean over = rows.size() > sqlCountLimitNumber;
        long bytes = 0;
        if (!over) {
            bytes = estimateBytes(rows);
            over = bytes > sqlCountLimitByte;
        }
        if (!over) {
            return;
        }
        String message = "sql " + ms.getId() + " returned " + rows.size() + " rows"
                + (bytes > 0 ? " (about " + bytes + " bytes)" : "") + ", over the limit of "
                + sqlCountLimitNumber + " rows or " + sqlCountLimitByte + " bytes";
        if (sqlLimitLog) {
            logger.warn(message);
        }
        if (sqlLimitInterceptor) {
            MonitorSqlFailedContext.monitorSqlFailedFlag.set(true);
            throw new MonitorSqlFailedThrowable(message);
        }
    }

    /** Two bytes a character of the text of each value (of each row when it is no map). */
    static long estimateBytes(Collection<?> rows) {
        long chars = 0;
        for (Object row : rows) {
            if (row instanceof Map) {
                for (Object value : ((Map<?, ?>) row).values()) {
                    chars += value == null ? 0 : String.valueOf(value).length();
                }
            } else if (row != null) {
                chars += String.valueOf(row).length();
            }
        }
        return chars * 2;
    }

    /**
     * The values bound to the ? marks of the statement, in order, found the way MyBatis's own
     * parameter handler finds them.
     */
    public static List<Object> getParameterValues(Configuration configuration, BoundSql boundSql) {
        List<Object> values = new ArrayList<>();
        List<ParameterMapping> mappings = boundSql.getParameterMappings();
        if (mappings == null) {
            return values;
        }
        Object parameter = boundSql.getParameterObject();
        MetaObject metaObject = null;
        for (ParameterMapping mapping : mappings) {
            String property = mapping.getProperty();
            if (boundSql.hasAdditionalParameter(property)) {
                values.add(boundSql.getAdditionalParameter(property));
            } else if (parameter == null) {
                values.add(null);
            } else if (configuration.getTypeHandlerRegistry().hasTypeHandler(parameter.getClass())) {
                values.add(parameter);
            } else {
                if (metaObject == null) {
                    metaObject = configuration.newMetaObject(parameter);
                }
                values.add(metaObject.hasGetter(property) ? metaObject.getValue(property) : null);
            }
        }
        return values;
    }

    /** Count, total ms and longest ms of each statement id, while monitorSqlInfoCache is on. */
    public static Map<String, Map<String, Long>> getSqlStatistics() {
        Map<String, Map<String, Long>> statistics = new LinkedHashMap<>();
        SQL_STATISTICS.forEach((id, stat) -> {
            Map<String, Long> one = new LinkedHashMap<>();
            one.put("count", stat[0].get());
            one.put("totalTime", stat[1].get());
            one.put("maxTime", stat[2].get());
            statistics.put(id, one);
        });
        return statistics;
    }
}

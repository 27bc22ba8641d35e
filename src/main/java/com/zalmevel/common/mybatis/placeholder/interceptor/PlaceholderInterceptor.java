package com.zalmevel.common.mybatis.placeholder.interceptor;

import com.baomidou.mybatisplus.core.toolkit.PluginUtils;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * The executor-side half of the schema placeholder (see {@link PlaceholderInterceptor2}): a query
 * that arrives with its SQL already bound (from paging and counting plugins) gets the
 * {@code eteams.} qualifier rewritten before it runs, so the cache key is made from the SQL that
 * runs.
 */
@Intercepts({@Signature(type = Executor.class, method = "query",
        args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class})})
public class PlaceholderInterceptor implements Interceptor {

    private static volatile String placeholder = "";

    public static void setPlaceholder(String value) {
        placeholder = value == null ? "" : value.trim();
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        if (!placeholder.isEmpty()) {
            Object[] args = invocation.getArgs();
            BoundSql boundSql = (BoundSql) args[5];
            String replaced = PlaceholderInterceptor2.sqlRepalce(boundSql.getSql());
            if (!replaced.equals(boundSql.getSql())) {
                PluginUtils.mpBoundSql(boundSql).sql(replaced);
                MappedStatement ms = (MappedStatement) args[0];
                Executor executor = (Executor) invocation.getTarget();
                args[4] = executor.createCacheKey(ms, args[1], (RowBounds) args[2], boundSql);
            }
        }
        return invocation.proceed();
    }
}

package com.zalmevel.common.mybatis.mybatisPathCheck;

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
 * Registered last, so it runs first: it keeps the statement being run on the thread while the
 * other interceptors and the statement run, for interceptors that see only a statement handler.
 * The statement of an outer call is put back when a nested one ends.
 */
@Intercepts({
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class}),
        @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})})
public class MybatisMappedInterceptor implements Interceptor {

    private static final ThreadLocal<MappedStatement> MAPPED_STATEMENT = new ThreadLocal<>();

    public static ThreadLocal<MappedStatement> getMappedStatementThreadLocal() {
        return MAPPED_STATEMENT;
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        MappedStatement outer = MAPPED_STATEMENT.get();
        MAPPED_STATEMENT.set((MappedStatement) invocation.getArgs()[0]);
        try {
            return invocation.proceed();
        } finally {
            if (outer == null) {
                MAPPED_STATEMENT.remove();
            } else {
                MAPPED_STATEMENT.set(outer);
            }
        }
    }
}

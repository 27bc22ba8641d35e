// Stands in for the suite's MyBatis paging: a query handed the suite's Page fills that page with its rows.
package com.zalmevel.teams.core.orm.mybatis;

import java.util.Collections;
import java.util.List;
import java.util.Map;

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
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.stereotype.Component;

@Component
@Intercepts({@Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class})})
public class PageResultInterceptor implements Interceptor {

    /** Added after the factory's own plugins, so it sees the rows of the paged query, not of its count. */
    public PageResultInterceptor(List<SqlSessionFactory> factories) {
        factories.forEach(factory -> factory.getConfiguration().addInterceptor(this));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object intercept(Invocation invocation) throws Throwable {
        Object rows = invocation.proceed();
        Object parameter = invocation.getArgs()[1];
        for (Object value : parameter instanceof Map ? ((Map<?, ?>) parameter).values() : Collections.singleton(parameter)) {
            if (value instanceof Page) {
                ((Page<Object>) value).setResult((List<Object>) rows);
            }
        }
        return rows;
    }
}

/*
 * A MyBatis plugin that catches both Executor.query signatures (four arguments, and six with
 * CacheKey and BoundSql) and hands each call to a DataScopeProcessor together with the configured
 * adapter, returning whatever the processor returns. The adapter is injected through the setter
 * and is null until it is set.
 */
package com.zalmevel.common.authority.intercept;

import com.zalmevel.common.authority.processor.AbstractDataScopeAdater;
import com.zalmevel.common.authority.processor.DataScopeProcessor;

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
 * 数据权限 mybatis 拦截器：查询前按 mapper 方法上的 @DataScope 给sql加上当前用户的数据范围条件
 */
@Intercepts({
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class})})
public class DataScopeIntercept implements Interceptor {

    // Created with the interceptor and never replaced, so every intercepted query goes through
    // this one instance.
    private final DataScopeProcessor dataScopeProcessor = new DataScopeProcessor();

    private AbstractDataScopeAdater abstractDataScopeAdater;

    public void setAbstractDataScopeAdater(AbstractDataScopeAdater abstractDataScopeAdater) {
        this.abstractDataScopeAdater = abstractDataScopeAdater;
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        return dataScopeProcessor.processor(invocation, abstractDataScopeAdater);
    }
}

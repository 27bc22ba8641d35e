/*
 * Base for MyBatis interceptors that act only on chosen mapped statements. mybatisIntercept finds
 * the MappedStatement and asks the subclass's checkPath once per statement and subclass. It caches
 * that answer in a shared static map and calls carryIntercept only when the answer is true.
 */
package com.zalmevel.common.mybatis.mybatisPathCheck;

import com.baomidou.mybatisplus.core.toolkit.PluginUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Invocation;

public abstract  class MybatisPathCheckAbstract implements Interceptor {

    private static volatile Map<String, Boolean> checkPathCacheMap = new ConcurrentHashMap<>();

    public Object intercept(Invocation invocation) throws Throwable {
        return null;
    }

    public void mybatisIntercept(Invocation invocation) throws Throwable {
        // Uses the statement already held in MybatisMappedInterceptor's thread local, and only
        // falls back to reading it from the invocation.
        MappedStatement mappedStatement = MybatisMappedInterceptor.getMappedStatementThreadLocal().get();
        if (null == mappedStatement) {
            mappedStatement = getMappedStatement(invocation);
        }
        // The id is joined with the subclass's Class text, such as "UserMapper.selectById" plus
        // "class com.x.FooCheck", so each subclass keeps its own answer for the same statement.
        String key = "" + mappedStatement.getId() + this.getClass();
        Boolean checkFlag = checkPathCacheMap.get(key);
        if (null == checkFlag) {
            checkFlag = checkPath(mappedStatement);
            checkPathCacheMap.put(key, checkFlag);
        }
        if (checkFlag) {
            carryIntercept(invocation);
        }
    }


    public MappedStatement getMappedStatement( Invocation invocation) {
        Object[] args = invocation.getArgs();
        Object target = invocation.getTarget();
        // For an Executor the statement is the first argument. Any other target is cast to
        // StatementHandler and read through MyBatis-Plus PluginUtils.
        if (target instanceof Executor) {
            return (MappedStatement) args[0];
        } else {
            StatementHandler sh = (StatementHandler) invocation.getTarget();
            PluginUtils.MPStatementHandler mpSh = PluginUtils.mpStatementHandler(sh);
            return mpSh.mappedStatement();
        }
    }




    public abstract boolean checkPath(MappedStatement mappedStatement);

    public abstract void carryIntercept(Invocation invocation) throws Throwable;




}

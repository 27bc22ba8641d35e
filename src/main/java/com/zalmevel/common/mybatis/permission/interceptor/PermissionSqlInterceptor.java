package com.zalmevel.common.mybatis.permission.interceptor;

import com.baomidou.mybatisplus.core.toolkit.PluginUtils;
import com.zalmevel.common.mybatis.baseConfig.WeaverSqlInterceptor;
import com.zalmevel.common.mybatis.permission.CustomDataPermission;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.impl.BaseDataPermission;
import com.zalmevel.common.mybatis.permission.impl.BaseDataPermissionPerformance;
import com.zalmevel.common.mybatis.permission.service.PermissionSqlProxy;
import com.zalmevel.common.mybatis.threadvar.ThreadLocalVar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The MyBatis side of @WeaDataPermission. WeaDataPermissionInterceptor registers the settings of
 * an annotated mapper method in ThreadLocalVar under "mapperClass.method", which is the id of the
 * statement the method runs. A query of such a statement is rewritten here: the data-permission
 * implementation (the annotation's subPermissionClass, else BaseDataPermission when
 * permissionPerformance is "false", else BaseDataPermissionPerformance) turns the statement's SQL
 * into one that keeps only the rows shared to the current user, and returns the values of its "?"
 * in order; a permissionSqlProxy class then sees that result. The query runs with the new SQL and
 * values. Statements without registered settings run unchanged.
 *
 * Loaded by name from weaver.mybatis-plus.self.interceptors and added after the MyBatis-Plus
 * interceptor, so it runs first and hands the rewritten BoundSql on (pagination then counts and
 * pages the filtered query).
 */
@Intercepts({
        @Signature(type = Executor.class, method = "query",
                args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query",
                args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class})})
public class PermissionSqlInterceptor implements WeaverSqlInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(PermissionSqlInterceptor.class);

    /** Name prefix of the values bound to the "?" of a rewritten statement. */
    static final String PARAM_PREFIX = "_wea_permission_param_";

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        Object[] args = invocation.getArgs();
        MappedStatement ms = (MappedStatement) args[0];
        String key = ms.getId();
        if (!ThreadLocalVar.isEnableWeaDataPermission(key)) {
            return invocation.proceed();
        }
        @SuppressWarnings("unchecked")
        Map<String, String> settings = (Map<String, String>) ThreadLocalVar.getFromDataMap(key);
        Object parameter = args[1];
        RowBounds rowBounds = (RowBounds) args[2];
        @SuppressWarnings("rawtypes")
        ResultHandler resultHandler = (ResultHandler) args[3];
        BoundSql boundSql = args.length == 6 ? (BoundSql) args[5] : ms.getBoundSql(parameter);

        Object[] result = permissionImplementation(settings).register(boundSql.getSql(), parameter, boundSql, settings,
                new ArrayList<>());
        String proxyClass = settings.get(ThreadLocalVar.PERMISSION_SQL_PROXY);
        if (StringUtils.isNotBlank(proxyClass)) {
            ((PermissionSqlProxy) newInstance(proxyClass)).doProxy(result);
        }
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> values = (List<Map<String, Object>>) result[1];
        BoundSql permissionBoundSql = rewrite(ms.getConfiguration(), boundSql, (String) result[0], values, parameter);

        Executor executor = (Executor) invocation.getTarget();
        CacheKey cacheKey = executor.createCacheKey(ms, parameter, rowBounds, permissionBoundSql);
        return executor.query(ms, parameter, rowBounds, resultHandler, cacheKey, permissionBoundSql);
    }

    /**
     * The statement with the permission SQL: each "?" gets the value at its place in the list
     * (each entry a one-value map), bound under its own name; the original additional parameters
     * are kept.
     */
    static BoundSql rewrite(Configuration configuration, BoundSql boundSql, String sql, List<Map<String, Object>> values,
            Object parameter) {
        List<ParameterMapping> mappings = new ArrayList<>();
        BoundSql rewritten = new BoundSql(configuration, sql, mappings, parameter);
        Map<String, Object> additional = PluginUtils.mpBoundSql(boundSql).additionalParameters();
        if (additional != null) {
            additional.forEach(rewritten::setAdditionalParameter);
        }
        int index = 0;
        for (Map<String, Object> value : values == null ? new ArrayList<Map<String, Object>>() : values) {
            String name = PARAM_PREFIX + index++;
            Object v = value == null || value.isEmpty() ? null : value.values().iterator().next();
            mappings.add(new ParameterMapping.Builder(configuration, name, Object.class).build());
            rewritten.setAdditionalParameter(name, v);
        }
        return rewritten;
    }

    static CustomDataPermission permissionImplementation(Map<String, String> settings) {
        String subPermissionClass = settings.get(ThreadLocalVar.SUB_PERMISSION_CLASS);
        if (StringUtils.isNotBlank(subPermissionClass)) {
            return (CustomDataPermission) newInstance(subPermissionClass);
        }
        if ("false".equals(settings.get(ThreadLocalVar.PERMISSION_PERFORMANCE))) {
            return new BaseDataPermission();
        }
        return new BaseDataPermissionPerformance();
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            logger.error("数据权限实现类加载失败: {}", className, e);
            throw new PermissionFailedException("数据权限实现类加载失败: " + className, e);
        }
    }
}

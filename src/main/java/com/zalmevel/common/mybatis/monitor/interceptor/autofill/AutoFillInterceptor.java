package com.zalmevel.common.mybatis.monitor.interceptor.autofill;

import com.zalmevel.common.mybatis.baseConfig.MybatisExtConfig;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.insert.Insert;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fills the common columns of rows inserted into the tables listed in
 * weaver.mybatis-plus.autofill.tables, for statements that MyBatis-Plus does not fill (mapper
 * XML or provider inserts): before the insert, each row of the parameter (the parameter itself,
 * MyBatis-Plus's "et" entity or the elements of a list parameter) whose
 * createTime, updateTime, tenantKey, creator or deleteType is still null gets the current time,
 * the caller's tenant, the caller's employee id and 0. Values the caller set are kept.
 */
@Intercepts({@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})})
public class AutoFillInterceptor implements Interceptor {

    private static final Logger logger = LoggerFactory.getLogger(AutoFillInterceptor.class);

    public static volatile boolean autofillEnable = false;

    /** Lower-case names of the tables whose inserts are filled. */
    public static final Set<String> autofillTableSet = ConcurrentHashMap.newKeySet();

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        MappedStatement ms = (MappedStatement) invocation.getArgs()[0];
        Object parameter = invocation.getArgs()[1];
        if (autofillEnable && parameter != null && ms.getSqlCommandType() == SqlCommandType.INSERT
                && autofillTableSet.contains(tableOf(ms, parameter))) {
            for (Object entity : entitiesOf(parameter)) {
                MetaObject metaObject = ms.getConfiguration().newMetaObject(entity);
                fill(metaObject, "createTime", Date::new);
                fill(metaObject, "updateTime", Date::new);
                fill(metaObject, "tenantKey", TenantRpcContext::getTenantKey);
                fill(metaObject, "creator", MybatisExtConfig::getEmployeeId);
                fill(metaObject, "deleteType", MybatisExtConfig::get0);
            }
        }
        return invocation.proceed();
    }

    /** The rows of an insert: MyBatis-Plus's "et", the elements of a list parameter, or the parameter. */
    private static Collection<?> entitiesOf(Object parameter) {
        if (parameter instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) parameter;
            for (String key : new String[]{"et", "list", "collection"}) {
                if (map.containsKey(key) && map.get(key) != null) {
                    Object value = map.get(key);
                    return value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value);
                }
            }
        }
        return parameter instanceof Collection ? (Collection<?>) parameter : Collections.singletonList(parameter);
    }

    private static String tableOf(MappedStatement ms, Object parameter) {
        try {
            Statement statement = CCJSqlParserUtil.parse(ms.getBoundSql(parameter).getSql());
            if (statement instanceof Insert) {
                return ((Insert) statement).getTable().getName().toLowerCase(Locale.ROOT);
            }
        } catch (Exception e) {
            logger.debug("autofill: cannot read the table of {}", ms.getId(), e);
        }
        return "";
    }

    private static void fill(MetaObject metaObject, String property, Supplier<?> value) {
        if (!metaObject.hasSetter(property) || !metaObject.hasGetter(property) || metaObject.getValue(property) != null) {
            return;
        }
        Object filled = value.get();
        if (filled == null) {
            return;
        }
        Class<?> type = metaObject.getSetterType(property);
        if (type == java.sql.Timestamp.class && filled instanceof Date) {
            filled = new java.sql.Timestamp(((Date) filled).getTime());
        } else if (type == java.time.LocalDateTime.class && filled instanceof Date) {
            filled = java.time.LocalDateTime.now();
        } else if (type == String.class && !(filled instanceof String)) {
            filled = String.valueOf(filled);
        }
        if (org.springframework.util.ClassUtils.isAssignableValue(type, filled)) {
            metaObject.setValue(property, filled);
        }
    }
}

/*
 * Before each executor update, intercept hands the call to the inherited mybatisIntercept and then
 * lets the update proceed. This class supplies two hooks: checkPath accepts only inserts and
 * updates of watched mapper ids. carryIntercept reads the table from the statement's SQL, looks up
 * that table's pinyin settings, and writes the initials into each entity of the parameter.
 */
package com.zalmevel.common.mybatis.mybatisPathCheck;

import com.zalmevel.common.util.Pinyin4jUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the pinyin column of the tables set up under weaver.interceptor.pinyin.tableMap: before
 * an insert or update of such a table, the entity's pinyin field (beanFieldName) gets the first
 * letters of the pinyin of its source field (fieldName, read as the camel-case property), the
 * first spelling only when a character has several readings. Which mappers it watches is
 * decided by weaver.mybatis.check.path.pathCheckMap: mapper-id prefixes whose value is "true" or
 * names "pinyin"; with no map every mapper is watched.
 */
@Intercepts({@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})})
public class MybatisPinYinInterceptor extends MybatisPathCheckAbstract {

    private static final Logger logger = LoggerFactory.getLogger(MybatisPinYinInterceptor.class);

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        // This runs before proceed, so the entity already holds the pinyin value when the
        // statement binds its parameters.
        mybatisIntercept(invocation);
        return invocation.proceed();
    }

    @Override
    public boolean checkPath(MappedStatement mappedStatement) {
        SqlCommandType type = mappedStatement.getSqlCommandType();
        if (type != SqlCommandType.INSERT && type != SqlCommandType.UPDATE) {
            return false;
        }
        Map<String, String> paths = MybatispathCheckProperties.getPathCacheCheckMap();
        if (paths == null || paths.isEmpty()) {
            return true;
        }
        for (Map.Entry<String, String> path : paths.entrySet()) {
            // A null value becomes the empty string, which passes neither test. Case is folded, so
            // "TRUE" or "PinYin" also count. For example, key "com.a.UserMapper" with value
            // "cache,pinyin" accepts the id "com.a.UserMapper.insert".
            String value = path.getValue() == null ? "" : path.getValue().toLowerCase(Locale.ROOT);
            if (mappedStatement.getId().startsWith(path.getKey()) && ("true".equals(value) || value.contains("pinyin"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void carryIntercept(Invocation invocation) throws Throwable {
        MappedStatement ms = (MappedStatement) invocation.getArgs()[0];
        Object parameter = invocation.getArgs()[1];
        // With no tables configured there is nothing to fill, so the SQL is never parsed.
        if (parameter == null || PinYinInterceptorConfig.pinYinEntityHashMap.isEmpty()) {
            return;
        }
        // tableOf folds the name to lower case, so only lower-case keys of the map can match.
        PinYinEntity pinYinEntity = PinYinInterceptorConfig.pinYinEntityHashMap.get(tableOf(ms, parameter));
        if (pinYinEntity == null) {
            return;
        }
        // The source column name is converted once for all entities, for example user_name to
        // userName. The target beanFieldName is used exactly as configured.
        String sourceProperty = camelCase(pinYinEntity.getFieldName());
        for (Object entity : entitiesOf(parameter)) {
            MetaObject metaObject = ms.getConfiguration().newMetaObject(entity);
            // An entity that lacks either property is skipped rather than failing the update.
            if (!metaObject.hasGetter(sourceProperty) || !metaObject.hasSetter(pinYinEntity.getBeanFieldName())) {
                continue;
            }
            Object source = metaObject.getValue(sourceProperty);
            if (source == null) {
                continue;
            }
            // When a character has several readings, the result lists the alternatives separated
            // by commas. Only the text before the first comma is kept, so "ab,cd" gives "ab".
            String pinyin = Pinyin4jUtil.converterToFirstSpell(String.valueOf(source));
            if (pinyin.contains(",")) {
                pinyin = pinyin.substring(0, pinyin.indexOf(","));
            }
            metaObject.setValue(pinYinEntity.getBeanFieldName(), pinyin);
        }
    }

    private static String tableOf(MappedStatement ms, Object parameter) {
        try {
            // The bound SQL is built from the parameter, so dynamic SQL is resolved before
            // parsing. A parse failure is logged at debug level and leaves the pinyin field
            // untouched.
            Statement statement = CCJSqlParserUtil.parse(ms.getBoundSql(parameter).getSql());
            if (statement instanceof Insert) {
                return ((Insert) statement).getTable().getName().toLowerCase(Locale.ROOT);
            }
            if (statement instanceof Update) {
                return ((Update) statement).getTable().getName().toLowerCase(Locale.ROOT);
            }
        } catch (Exception e) {
            logger.debug("pinyin: cannot read the table of {}", ms.getId(), e);
        }
        return "";
    }

    /** The entities of a parameter: MyBatis-Plus's "et", the elements of a list, or itself. */
    private static Collection<?> entitiesOf(Object parameter) {
        if (parameter instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) parameter;
            // "et" takes precedence over any list. A map with neither "et" nor a collection under
            // "list" or "collection" yields no entities at all.
            if (map.containsKey("et") && map.get("et") != null) {
                return Collections.singletonList(map.get("et"));
            }
            for (String key : new String[]{"list", "collection"}) {
                if (map.containsKey(key) && map.get(key) instanceof Collection) {
                    return (Collection<?>) map.get(key);
                }
            }
            return Collections.emptyList();
        }
        if (parameter instanceof Collection) {
            return (Collection<?>) parameter;
        }
        // A lone parameter is wrapped as the single entity.
        List<Object> one = new ArrayList<>();
        one.add(parameter);
        return one;
    }

    /** user_name gives userName. */
    static String camelCase(String column) {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char c : column.toCharArray()) {
            if (c == '_') {
                // An underscore only marks the next letter for upper case once some letter has
                // been written. So "_user_name" gives "userName", and "a__b" gives "aB".
                upper = sb.length() > 0;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }
}

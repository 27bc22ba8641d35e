package com.zalmevel.common.mybatis.sqlinjection.interceptor;

import com.baomidou.mybatisplus.core.toolkit.PluginUtils;
import com.zalmevel.common.security.json.JSONArrayInterface;
import com.zalmevel.common.security.json.JSONInterface;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;

/**
 * Guards SQL against request values pasted into its text. The security filter records the
 * request parameters that carry SQL-special characters (RequestParamThreadLocal); when such a
 * value with a quote stands in the SQL about to be prepared, it came in by text, not as a bound
 * parameter, and its quotes are turned full-width there, so the value stays inside its literal.
 * Each change is recorded for the filter's security log (the replaced values, the new SQL, and
 * that the SQL was replaced). In single-statement mode a SQL that came with more than one
 * statement is refused with SqlInjectionRuntimeException.
 */
@Intercepts({@Signature(type = StatementHandler.class, method = "prepare", args = {Connection.class, Integer.class})})
public class SqlInjectionInterceptor implements Interceptor {

    public static final String NEW_SQL = "newSql";

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        JSONInterface params = RequestParamThreadLocal.getRequestParam();
        if (params == null || params.isEmpty()) {
            return invocation.proceed();
        }
        // The handler may be another plugin's proxy: its BoundSql is asked through the interface.
        PluginUtils.MPBoundSql boundSql = PluginUtils.mpBoundSql(((StatementHandler) invocation.getTarget()).getBoundSql());
        String oriSql = boundSql.sql();
        String sql = checkSql(oriSql, params);
        if (!sql.equals(oriSql)) {
            boundSql.sql(sql);
        }
        return invocation.proceed();
    }

    /**
     * The SQL with the quotes of each recorded request value found in it made full-width; records
     * what it replaced. Throws in single-statement mode when the SQL came with several statements.
     */
    public static String checkSql(String oriSql, JSONInterface params) {
        String sql = oriSql;
        for (String name : params.keySet()) {
            for (String value : valuesOf(params.get(name))) {
                if (value.indexOf('\'') < 0 || !sql.contains(value)) {
                    continue;
                }
                String safe = StringUtil.replace(value, "'", null, false);
                sql = StringUtil.replace(sql, value, safe, false);
                RequestParamThreadLocal.addResult(oriSql, name, safe);
            }
        }
        if (!sql.equals(oriSql)) {
            RequestParamThreadLocal.setIsReplaceSql(oriSql, true);
            RequestParamThreadLocal.addEventSql(oriSql, NEW_SQL, sql);
        }
        if (RequestParamThreadLocal.getSqlHandleWay() && statementCount(oriSql) > 1) {
            throw new SqlInjectionRuntimeException("more than one statement in a single-statement request: " + oriSql);
        }
        return sql;
    }

    private static List<String> valuesOf(Object value) {
        List<String> values = new ArrayList<>();
        addValues(value, values);
        values.removeIf(String::isEmpty);
        return values;
    }

    /**
     * The texts of a recorded value: the filter records a parameter's values as a JSON array and
     * those of a JSON body as one JSON object (innerParamJson), so each element and each value is
     * read on its own.
     */
    private static void addValues(Object value, List<String> values) {
        if (value instanceof JSONInterface) {
            value = ((JSONInterface) value).values();
        }
        if (value instanceof JSONArrayInterface) {
            ((JSONArrayInterface) value).iterator().forEachRemaining(one -> addValues(one, values));
        } else if (value instanceof Iterable) {
            for (Object one : (Iterable<?>) value) {
                addValues(one, values);
            }
        } else if (value != null) {
            values.add(value.toString());
        }
    }

    private static int statementCount(String sql) {
        try {
            return CCJSqlParserUtil.parseStatements(sql).getStatements().size();
        } catch (Exception e) {
            // What the parser cannot read is left to the database.
            return 1;
        }
    }
}

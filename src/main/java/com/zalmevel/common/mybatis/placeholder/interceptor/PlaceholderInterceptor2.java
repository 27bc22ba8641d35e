package com.zalmevel.common.mybatis.placeholder.interceptor;

import com.baomidou.mybatisplus.core.toolkit.PluginUtils;

import java.sql.Connection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;

/**
 * The suite's SQL names the tables of its common schema as {@code eteams.table}. Where that
 * schema has another name (the database.placeholder setting), the qualifier is rewritten to it
 * in every statement prepared, and {@link #sqlRepalce} does the same for SQL built in code.
 * Without the setting SQL is left as it is. The placeholder {@code {$publicdb}.} that other SQL
 * puts before the tables of the common schema is replaced the same way: by the configured
 * schema name and a dot, or by nothing when the common tables are in the program's own database.
 */
@Intercepts({@Signature(type = StatementHandler.class, method = "prepare", args = {Connection.class, Integer.class})})
public class PlaceholderInterceptor2 implements Interceptor {

    /** The schema qualifier written in the SQL. */
    public static final String SCHEMA = "eteams";

    /** The common-schema placeholder written in SQL. */
    public static final String PUBLIC_DB = "{$publicdb}.";

    private static final Pattern QUALIFIER = Pattern.compile("(?<![\\w.$`\"])" + SCHEMA + "\\.", Pattern.CASE_INSENSITIVE);

    private static volatile String placeholder = "";

    public static void setPlaceholder(String value) {
        placeholder = value == null ? "" : value.trim();
    }

    public static String getPlaceholder() {
        return placeholder;
    }

    /**
     * The SQL with each {@code eteams.} qualifier (any letter case, not part of a longer name)
     * replaced by the configured schema name and a dot.
     */
    public static String sqlRepalce(String sql) {
        String target = placeholder;
        if (sql != null && sql.contains(PUBLIC_DB)) {
            sql = sql.replace(PUBLIC_DB, target.isEmpty() ? "" : target + ".");
        }
        if (sql == null || target.isEmpty() || SCHEMA.equalsIgnoreCase(target)) {
            return sql;
        }
        return QUALIFIER.matcher(sql).replaceAll(Matcher.quoteReplacement(target + "."));
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        if (!placeholder.isEmpty() || ((StatementHandler) invocation.getTarget()).getBoundSql().getSql().contains(PUBLIC_DB)) {
            // The handler may be another plugin's proxy: its BoundSql is asked through the interface.
            PluginUtils.MPBoundSql mpBoundSql = PluginUtils.mpBoundSql(((StatementHandler) invocation.getTarget()).getBoundSql());
            String sql = mpBoundSql.sql();
            String replaced = sqlRepalce(sql);
            if (!replaced.equals(sql)) {
                mpBoundSql.sql(replaced);
            }
        }
        return invocation.proceed();
    }
}

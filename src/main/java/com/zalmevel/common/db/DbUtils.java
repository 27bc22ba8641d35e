/*
 * Builds the SQL text for "now" from the configured database id: either the database's own time
 * function or a quoted yyyy-MM-dd HH:mm:ss literal taken from the JVM clock.
 */
package com.zalmevel.common.db;

import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DbUtils {
    /**
     * Captured once when the class loads; getCurrentTime does not read it.
     */
    public static String dbId = DatabaseUtil.getDatabaseId();

    /**
     * SimpleDateFormat keeps mutable state, so formatNow locks this shared instance around each
     * use.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * mysql 返回带引号的当前时间字符串
     * sqlserver 返回getdate()
     * oracle 返回 to_date('2019-06-17 09:30:00', 'yyyy-mm-dd hh24:mi:ss')
     * postgresql 返回clock_timestamp()
     * 其他数据库返回带引号的当前时间字符串
     * @return 当前系统时间 SQL 写法
     */
    public static String getCurrentTime() {
        // The id is read again on every call, so the branch follows the id at call time.
        String dbId = DatabaseUtil.getDatabaseId();
        if (StringUtils.equals("mysql", dbId)) {
            return "'" + formatNow() + "'";
        } else if (StringUtils.equals("sqlserver", dbId)) {
            return " getdate() ";
        } else if (StringUtils.equals("oracle", dbId)) {
            return " TO_DATE('" + formatNow() + "', 'yyyy-mm-dd hh24:mi:ss') ";
        } else if (StringUtils.equals("postgresql", dbId)) {
            return " clock_timestamp() ";
        }
        // Any other id, including null, gets the same quoted literal as mysql.
        return "'" + formatNow() + "'";
    }

    private static String formatNow() {
        SimpleDateFormat format = dateFormat;
        synchronized (format) {
            return format.format(new Date());
        }
    }
}

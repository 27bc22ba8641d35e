/*
 * MySQL dialect that keeps the default substr and replaces TO_DATE with STR_TO_DATE.
 */
package com.zalmevel.common.hrm.dialect;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("hrmdialect_mysql")
public class HrmMySqlDbDialectSqlServiceImpl implements HrmDbDialectSqlService {
    @Override
    public String substr(String source, int from, int to) {
        return String.format(" substr(%s,%s,%s) ", source, from, to);
    }

    @Override
    public String toDateForDate(String value) {
        // Backslashes are doubled before quotes so MySQL string escaping cannot break the literal;
        // O'Neil becomes 'O''Neil'.
        return "STR_TO_DATE('" + StringUtils.replace(StringUtils.replace(value, "\\", "\\\\"), "'", "''")
                + "', '%Y-%m-%d')";
    }
}

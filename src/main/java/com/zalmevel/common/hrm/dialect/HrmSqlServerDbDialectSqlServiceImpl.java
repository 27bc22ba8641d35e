/*
 * SQL Server dialect that uses substring instead of substr and CONVERT with style 23, the
 * yyyy-mm-dd format, for dates.
 */
package com.zalmevel.common.hrm.dialect;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("hrmdialect_sqlserver")
public class HrmSqlServerDbDialectSqlServiceImpl implements HrmDbDialectSqlService {
    @Override
    public String substr(String source, int from, int to) {
        return String.format(" substring(%s,%s,%s) ", source, from, to);
    }

    @Override
    public String toDateForDate(String value) {
        return String.format("CONVERT(DATE, '%s', 23)", StringUtils.replace(value, "'", "''"));
    }

    @Override
    public String orderByCaseWhenNullAndDefault(String fieldName, Object defValue) {
        // Returns the bare field, so defValue is ignored and nulls sort by SQL Server's own null
        // ordering.
        return fieldName;
    }
}

/*
 * PostgreSQL dialect overriding only the single-date conversion, which doubles single quotes but
 * leaves backslashes unchanged.
 */
package com.zalmevel.common.hrm.dialect;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("hrmdialect_postgresql")
public class HrmPgDbDialectSqlServiceImpl implements HrmDbDialectSqlService {

    @Override
    public String toDateForDate(String value) {
        return String.format("TO_DATE('%s', 'YYYY-MM-DD')", StringUtils.replace(value, "'", "''"));
    }
}

/*
 * Oracle dialect that overrides the date-range comparison to parse bounds with to_date at second
 * precision, and the single-date conversion; both escape only single quotes.
 */
package com.zalmevel.common.hrm.dialect;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("hrmdialect_oracle")
public class HrmOracleDbDialectSqlServiceImpl implements HrmDbDialectSqlService {

    @Override
    public String dateCompared(String fieldName, String begin, String end) {
        // Each non-blank bound adds one clause and two are joined with " and "; when both are
        // blank the result is an empty string, so callers must not append it unconditionally.
        List<String> cellList = new ArrayList<>();
        if (StringUtils.isNotBlank(begin)) {
            cellList.add(String.format("%s >= to_date('%s','yyyy-mm-dd hh24:mi:ss')", fieldName,
                    StringUtils.replace(begin, "'", "''")));
        }
        if (StringUtils.isNotBlank(end)) {
            // Both bounds are inclusive here, with no strict-comparison option.
            cellList.add(String.format("%s <= to_date('%s','yyyy-mm-dd hh24:mi:ss')", fieldName,
                    StringUtils.replace(end, "'", "''")));
        }
        return cellList.stream().collect(Collectors.joining(" and "));
    }

    @Override
    public String toDateForDate(String value) {
        // Only quotes are doubled; backslashes pass through unchanged because Oracle literals
        // treat them as ordinary characters.
        return String.format("TO_DATE('%s', 'YYYY-MM-DD')", StringUtils.replace(value, "'", "''"));
    }
}

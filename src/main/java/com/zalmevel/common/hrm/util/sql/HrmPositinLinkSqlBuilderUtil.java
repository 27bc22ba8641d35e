/*
 * Builds a select on position_link restricted to the given pid values, or returns null when there
 * are none.
 */
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.domain.sqlcondition.HrmPostionLinkSqlCondition;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public class HrmPositinLinkSqlBuilderUtil {

    public static String sqlwhere(HrmPostionLinkSqlCondition condition, String selectField) {
        String tenantKey = condition.getTenantKey();
        List<Long> pidList = condition.getPidList();
        List<String> cellList = new ArrayList<>();
        // The pid list is the only filter this builder adds, and the numeric ids are joined
        // without quotes.
        if (CollectionUtils.isNotEmpty(pidList)) {
            cellList.add(String.format("pid in (%s)", HrmStreamsUtil.listToNonAndDistinctJoin(pidList)));
        }

        // With no pids the list stays empty, and null is returned instead of an unfiltered select.
        if (CollectionUtils.isNotEmpty(cellList)) {
            return String.format("select %s from %s where %s", selectField, "{$publicdb}.position_link", cellList.stream().collect(Collectors.joining(" and ")));
        }
        return null;
    }
}

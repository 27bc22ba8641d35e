/*
 * Builds a select on the position table for one tenant with IS_DELETE='0'. Ids, non-null columns,
 * parent ids, codes and the canceled flag each add an " and " term only when they are supplied.
 */
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.domain.sqlcondition.HrmPositionSqlCondition;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public class HrmPositionSqlBuilderUtil {

    public static String sqlwhere(HrmPositionSqlCondition condition, String selectField) {
        String tenantKey = condition.getTenantKey();
        List<String> notnullList = condition.getNotnullList();
        List<String> codeList = condition.getCodeList();
        List<Long> parentList = condition.getParentList();
        Boolean canceled = condition.getCanceled();
        List<Long> ids = condition.getIds();
        List<String> cellList = new ArrayList<>();
        cellList.add(String.format(" TENANT_KEY=%s ", HrmSqlUtil.wrapperObjectValue(tenantKey)));
        cellList.add(String.format(" IS_DELETE='0' "));
        if (CollectionUtils.isNotEmpty(ids)) {
            cellList.add(String.format("id in (%s)", HrmStreamsUtil.listToNonAndDistinctJoin(ids)));
        }
        if (CollectionUtils.isNotEmpty(notnullList)) {
            // Each listed column name becomes "col is not null", and these are joined with " and "
            // into one term; the names are inserted as given.
            String sql = notnullList.stream().map(s -> String.format("%s is not null", s)).collect(Collectors.joining(" and "));
            cellList.add(sql);
        }

        if (CollectionUtils.isNotEmpty(parentList)) {
            cellList.add(String.format("parent in (%s)", HrmStreamsUtil.listToNonAndDistinctJoin(parentList)));
        }

        if (CollectionUtils.isNotEmpty(codeList)) {
            // Codes are strings, so each goes through wrapperStringValue to be escaped and
            // single-quoted; for example, A1 and B2 give 'A1','B2'.
            cellList.add(String.format("code in (%s)", HrmStreamsUtil.listToNonAndDistinctJoin(codeList, HrmSqlUtil::wrapperStringValue, ",")));
        }

        // A null Boolean leaves the canceled state unfiltered. True gives is_canceled=1 and false
        // gives is_canceled=0, because the char is formatted without quotes.
        if (canceled != null) {
            cellList.add(String.format("is_canceled=%s", canceled ? '1' : '0'));
        }

        if (CollectionUtils.isNotEmpty(cellList)) {
            return String.format("select %s from %s where %s", selectField, "{$publicdb}.position", cellList.stream().collect(Collectors.joining(" and ")));
        }
        return null;
    }
}

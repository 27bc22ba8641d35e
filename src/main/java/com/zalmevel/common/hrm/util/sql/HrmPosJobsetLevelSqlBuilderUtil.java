/*
 * Builds a select on the hrm_pos_jobsetlevel_link table, filtered by tenant and delete_type=0 and
 * narrowed by optional position and job-set-level id lists. Each filter becomes one term in a
 * list, and the terms are joined with " and ".
 */
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.domain.sqlcondition.HrmPosJobsetLevelSqlCondtion;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public class HrmPosJobsetLevelSqlBuilderUtil {

    public static String buildByCondtion(HrmPosJobsetLevelSqlCondtion condtion, String selectField) {
        String tenantKey = condtion.getTenantKey();
        List<Long> positions = condtion.getPositions();
        List<Long> jobsetlevelIds = condtion.getJobsetlevelIds();
        List<String> cellList = new ArrayList<>();
        // wrapperObjectValue escapes the tenant key with SecurityUtil.ecodeForSql and wraps it in
        // single quotes.
        cellList.add(String.format(" TENANT_KEY=%s ", HrmSqlUtil.wrapperObjectValue(tenantKey)));
        cellList.add(String.format(" delete_type=0 "));

        // A null or empty list adds no term, so it does not narrow the query.
        if (CollectionUtils.isNotEmpty(positions)) {
            cellList.add(String.format("position_id in (%s)", HrmStreamsUtil.listToNonAndDistinctJoin(positions, ",")));
        }

        if (CollectionUtils.isNotEmpty(jobsetlevelIds)) {
            cellList.add(String.format("jobsetlevel_id in (%s)", HrmStreamsUtil.listToNonAndDistinctJoin(jobsetlevelIds, ",")));
        }

        // The tenant and delete_type terms are always added, so this branch is always taken and
        // the method does not return null.
        if (CollectionUtils.isNotEmpty(cellList)) {
            return String.format("select %s from %s where %s", selectField, "{$publicdb}.hrm_pos_jobsetlevel_link", cellList.stream().collect(Collectors.joining(" and ")));
        }
        return null;
    }
}

/*
 * Builds a SELECT on the grade/job-set-level link table, filtered by tenant, delete_type=0 and
 * optional grade and job-set-level id lists, with all clauses ANDed.
 */
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.domain.sqlcondition.HrmGradeJobsetLevelSqlCondition;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public class HrmGradeJobsetLevelSqlBuilderUtil {

    public static String buildByCondtion(HrmGradeJobsetLevelSqlCondition condition, String selectField) {

        String tenantKey = condition.getTenantKey();
        List<Long> gradeIds = condition.getGradeIds();
        List<Long> jobsetlevelIds = condition.getJobsetlevelIds();

        List<String> cellList = new ArrayList<>();
        cellList.add(String.format(" TENANT_KEY='%s' ", tenantKey));
        cellList.add(String.format(" delete_type=0 "));

        // The two id filters are independent and can both apply. A null or empty list adds no
        // clause, so passing only grade ids yields "... and grade_id in (...)".
        if (CollectionUtils.isNotEmpty(gradeIds)) {
            cellList.add(String.format("grade_id in (%s)",
                    HrmStreamsUtil.listToNonAndDistinctJoin(gradeIds, ",")));
        }

        if (CollectionUtils.isNotEmpty(jobsetlevelIds)) {
            cellList.add(String.format("jobsetlevel_id in (%s)",
                    HrmStreamsUtil.listToNonAndDistinctJoin(jobsetlevelIds, ",")));
        }

        if (CollectionUtils.isNotEmpty(cellList)) {
            // The table name is written with a literal {$publicdb} prefix rather than through
            // HrmMultiDataBaseUtil.formPublicSchemaTable, which the sibling builders use.
            return String.format("select %s from %s where %s", selectField, "{$publicdb}.hrm_grade_jobsetlevel_link",
                    cellList.stream().collect(Collectors.joining(" and ")));
        }
        return null;
    }
}

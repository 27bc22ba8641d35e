/*
 * Builds a SELECT over the organization_group table for one tenant, excluding deleted rows and,
 * unless containDisable is set, closed ones. It can also limit results to the given top_group_id
 * values, and it returns the columns named in the condition's select.
 */
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.domain.sqlcondition.HrmOrgGroupSqlCondition;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class HrmOrgGroupSqlBuilderUtil {

    public static String buildSql(HrmOrgGroupSqlCondition sqlCondition) {

        String select = sqlCondition.getSelect();
        List<Long> topGroupIdList = sqlCondition.getTopGroupIdList();
        boolean containDisable = sqlCondition.isContainDisable();
        String tenantKey = sqlCondition.getTenantKey();

        List<String> cellList = new ArrayList<>();
        cellList.add("delete_type=0");
        cellList.add(String.format(" TENANT_KEY='%s' ", tenantKey));
        // If topGroupIdList is null or empty, no restriction is added and every matching group of
        // the tenant is returned.
        if (!containDisable) {
            cellList.add("closed=0");
        }
        if (CollectionUtils.isNotEmpty(topGroupIdList)) {
            cellList.add(String.format("top_group_id in (%s)",
                    HrmStreamsUtil.listToNonAndDistinctJoin(topGroupIdList)));
        }
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(cellList)) {
            return String.format("select %s from %s where %s", select,
                    HrmMultiDataBaseUtil.formPublicSchemaTable("organization_group"),
                    cellList.stream().collect(Collectors.joining(" and ")));
        }
        return null;
    }

}

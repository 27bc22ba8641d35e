/*
 * Builds a SELECT over the public-schema employee_virtual table from an
 * HrmEmployeeVirtualSqlCondition, returning the columns the caller names in selectField. It first
 * adds the tenant and delete_type filters, then optional virtual-id and org filters, and joins all
 * clauses with " and ". When sub-orgs are requested, the org filter embeds a subquery from
 * HrmDepartLinkSqlBuilderUtil instead of a literal id list.
 */
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmComDeptRelCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmEmployeeVirtualSqlCondition;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public class HrmEmployeeVirtualSqlBuilderUtil implements Serializable {

    /**
     * 根据查询条件，构建SQL：适用于‘获取虚拟职位数据’
     *
     * @param condition
     * @param selectField
     * @return java.lang.String
     */
    public static String sqlwhere(HrmEmployeeVirtualSqlCondition condition, String selectField) {

        List<Long> virtualIds = condition.getVirtualIds();

        String tenantKey = condition.getTenantKey();
        List<Long> orgIds = condition.getOrgIds();
        boolean containSubs = condition.isIncludeSub();
        boolean containDisableDept = condition.isContainDisableDept();
        boolean nullOrgId = condition.isNullOrgId();

        List<String> cellList = new ArrayList<>();
        cellList.add(String.format(" TENANT_KEY='%s' ", tenantKey));
        cellList.add(String.format(" delete_type=0 "));

        if (CollectionUtils.isNotEmpty(virtualIds)) {
            cellList.add(String.format(" virtual_id in (%s)", HrmStreamsUtil.listToNonAndDistinctJoin(virtualIds)));
        }

        if (CollectionUtils.isNotEmpty(orgIds)) {
            // Without includeSub, only rows of the given orgs match. With it, the subquery also
            // keeps the orgs themselves because of setContainSelf(true), so orgIds [10] matches
            // org 10 and every org below it. Disabled departments stay in the subquery only when
            // containDisableDept is set.
            if (!containSubs) {
                cellList.add(String.format(" orgid in (%s) ", HrmStreamsUtil.listToNonAndDistinctJoin(orgIds)));
            } else {
                // 自身及所有下级
                String relationSql = HrmDepartLinkSqlBuilderUtil.buildOrgRelationSql(new HrmComDeptRelCondition()
                        .setIds(orgIds).setContainSelf(true)
                        .setQueryType(HrmOrgRelationQueryType.org_all_child_org)
                        .setContainDisable(containDisableDept), tenantKey);
                cellList.add(String.format(" orgid in (%s) ", relationSql));
            }
        } else {
            // nullOrgId is read only when orgIds is null or empty; if org ids are given, it is
            // ignored.
            if (nullOrgId) {
                cellList.add(String.format(" orgid is null "));
            }
        }

        // The tenant and delete_type clauses were added above, so the list is not empty at this
        // point and the clauses come out as "TENANT_KEY='...' and delete_type=0 and ...".
        if (CollectionUtils.isNotEmpty(cellList)) {
            return String.format("select %s from %s where %s", selectField,
                    HrmMultiDataBaseUtil.formPublicSchemaTable("employee_virtual"),
                    cellList.stream().collect(Collectors.joining(" and ")));
        }
        return null;

    }


}

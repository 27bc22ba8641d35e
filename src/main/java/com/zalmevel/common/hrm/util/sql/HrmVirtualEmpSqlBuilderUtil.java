/*
 * Builds a select on employee_virtual with delete_type=0 plus optional terms for a virtual id,
 * subsidiary companies, tenant key and caller text. Company ids become a department subquery from
 * HrmDepartmentSqlBuilderUtil.buildSql. That subquery can be widened through depart_link before
 * both forms are tested on orgid.
 */
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.domain.sqlcondition.HrmDepartmentSqlCondition;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmVirtualEmpSqlCondition;
import com.zalmevel.common.hrm.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public class HrmVirtualEmpSqlBuilderUtil {
    public static String builderSql(HrmVirtualEmpSqlCondition condition) {
        List<String> cellList = new ArrayList<>();
        String tenantKey = condition.getTenantKey();
        List<Long> subcompanyIds = condition.getSubcompanyIds();
        Long virtualId = condition.getVirtualId();
        boolean containSubordinates = condition.isContainSubordinates();
        String select = condition.getSelect();
        String andSqlwhere = condition.getAndSqlwhere();

        cellList.add(" delete_type=0 ");
        if (virtualId != null) {
            // virtualId is a Long, so it is appended as a number without quotes.
            cellList.add(" virtual_id=" + virtualId);
        }

        if (CollectionUtils.isNotEmpty(subcompanyIds)) {
            String orgJoinCondition = HrmDepartmentSqlBuilderUtil.buildSql(new HrmDepartmentSqlCondition()
                    .setSubcompanyIds(subcompanyIds).setTenantKey(tenantKey));

            // When containSubordinates is false, joinCondition stays equal to orgJoinCondition,
            // and both sides of the or test the same subquery.
            String joinCondition = orgJoinCondition;
            // With containSubordinates, the first subquery is replaced by the cid values from
            // depart_link whose pid is in those departments. The tenant term there is applied
            // only for a non-blank key.
            if (containSubordinates) {
                String tenantTerm = StringUtils.isNotBlank(tenantKey) ? "TENANT_KEY = " + HrmSqlUtil.wrapperObjectValue(tenantKey) + " and " : "";
                joinCondition = String.format("select cid from %s t where %spid in (%s) ", "{$publicdb}.depart_link", tenantTerm, joinCondition);
            }
            // With containSubordinates, orgid matches either a depart_link child id or one of the
            // departments themselves. For example, department D with a link row pid=D, cid=C
            // matches both C and D.
            cellList.add(" (orgid in (" + joinCondition + ") or orgid in (" + orgJoinCondition + "))");
        }

        // This term uses wrapperStringValue, while the depart_link subquery uses
        // wrapperObjectValue; both escape the key and single-quote it.
        if (StringUtils.isNotBlank(tenantKey)) {
            cellList.add(" tenant_key = " + HrmSqlUtil.wrapperStringValue(tenantKey) + " ");
        }

        if (StringUtils.isNotBlank(andSqlwhere)) {
            cellList.add(andSqlwhere);
        }

        // The delete_type term is always present, so this check never returns null.
        if (CollectionUtils.isEmpty(cellList)) {
            return null;
        }

        // The select columns come from the condition as given, and the terms are joined with " and
        // ".
        return String.format("select %s from %s where %s", select, "{$publicdb}.employee_virtual", cellList.stream().collect(Collectors.joining(" and ")));
    }

}

/*
 * Builds SQL where-clause fragments that restrict a column to a tenant's subordinate or normal
 * employee ids.
 */
package com.zalmevel.common.hrm.service.sql;

import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;

import java.util.List;

public interface HrmEmpLinkSqlService {
    String genCidSql(List<Long> pid,String tenantKey,  HrmEmpRelationType relationType,String aliasColumn);

    String genNormalEmployeeSql(String aliasColumn,String tenantKey);
}

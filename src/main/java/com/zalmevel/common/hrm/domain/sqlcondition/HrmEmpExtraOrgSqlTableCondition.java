/*
 * Holds two flags and a SQL fragment for the employee multi-organization table query, with chained
 * Lombok setters.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

// 人员多组织表
@Data
@Accessors(chain = true)
public class HrmEmpExtraOrgSqlTableCondition implements Serializable {
    private boolean containExtraOrg;    // 是否包含兼职用户

    private boolean onlyExtraOrg;       // 是否只包含兼职用户

    private String appDetachSql;
}

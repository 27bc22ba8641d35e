/*
 * Holds tenant, type and customer or contact id filters for the employee-customer table query,
 * with chained Lombok setters.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

// 人员客户表
@Data
@Accessors(chain = true)
public class HrmEmployeeExternalSqlCondition implements Serializable {
    private String tenantKey;
    private List<String> typeList;

    private List<Long> customerIds;
    private List<Long> contactIds;

    /**
     * Primitive, so it stays false unless set.
     */
    private boolean nullcontact;        // contactIds 为null时
}

/*
 * Holds filters for the virtual employee query; both id lists start empty rather than null, so
 * their getters return a usable list before any setter runs.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 虚拟人员
@Data
@Accessors(chain = true)
public class HrmEmployeeVirtualSqlCondition implements Serializable {
    private List<Long> virtualIds = new ArrayList<>();      // id
    private String tenantKey;                               // 租户key
    private List<Long> orgIds = new ArrayList<>();          // 虚拟部门id
    /**
     * These flags are primitive booleans and default to false.
     */
    private boolean includeSub;                             // 是否包含下级部门
    private boolean containDisableDept;                     // 是否包含停用部门
    private boolean nullOrgId;                              // 是否包含 未指定部门的虚拟人员
}

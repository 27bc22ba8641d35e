/*
 * Serializable query parameters with chained setters: query type, virtual and query ids, tenant
 * key and current employee, plus three boolean flags that default to false.
 */
package com.zalmevel.common.hrm.dto.external;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmComVirtualRightCondition implements Serializable {

    private String queryType;
    private Long virtualId;
    private Long queryId;
    private String tenantKey;
    private Long currentEmployeeId;
    private boolean menuRight;//查看菜单权限
    private boolean virtualOptRight;//修改权限
    private boolean cardShareRight;//名片查看权限

}

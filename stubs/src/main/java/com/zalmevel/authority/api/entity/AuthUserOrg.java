// Stands in for the authority service's API record AuthUserOrg (the authority service is a separate host): an organisation scope (data scope) of a member grant of a role.
package com.zalmevel.authority.api.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class AuthUserOrg implements Serializable {
    private Long id;
    private String tenantKey;
    private Long roleId;
    private Long userRoleId;
    /** ALL_SCOPE, ORIGINAL_DEPT_SCOPE, ..., DEPARTMENT or SUBCOMPANY. */
    private String scopeType;
    /** The department or subcompany of a DEPARTMENT or SUBCOMPANY scope. */
    private Long departmentId;
    /** Subordinates of the department or subcompany are included. */
    private Boolean includeFlag;
}

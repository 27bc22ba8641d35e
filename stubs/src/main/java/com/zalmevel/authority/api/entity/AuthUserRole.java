// Stands in for the authority service's API record AuthUserRole (the authority service is a separate host): a member grant of a role: an employee, department, subcompany, position, channel or everyone.
package com.zalmevel.authority.api.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class AuthUserRole implements Serializable {
    private Long id;
    private String tenantKey;
    private Long roleId;
    /** The id of the employee, department, subcompany, position or channel. */
    private Long userId;
    /** RESOURCE, DEPARTMENT, SUBCOMPANY, JOBTITLE, CHANNEL or ALL. */
    private String resourceType;
    private String memberLevel;
    private Integer secLevelFrom;
    private Integer secLevelTo;
    /** Subordinate departments and subcompanies are included. */
    private boolean includeFlag;
    /** Concurrent posts count. */
    private boolean postFlag;
    /** The user id is taken as it is, without conversion. */
    private boolean ignoreConvertFlag;
    /** For a position: the departments or subcompanies it applies in, comma separated. */
    private String positionOrg;
    /** For a position: 1 everywhere, 2 in subcompanies, 3 in departments. */
    private Integer positionLevel;
    private Long creator;
}

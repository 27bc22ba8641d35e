// Stands in for the authority service's API record AuthRole (the authority service is a separate host): a role of a tenant and, in the cache, its member grants.
package com.zalmevel.authority.api.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AuthRole implements Serializable {
    private Long id;
    private String tenantKey;
    private String roleName;
    private String roleCode;
    private String remark;
    private String parentId;
    /** The roles under this one (in a role tree). */
    private java.util.List<AuthRole> children;
    /** 30, 31, 32 and 40 are administrator roles. */
    private Integer type;
    /** "1" for the default role, "2" for a system role. */
    private String isDefault;
    private Integer deleteType;
    /** The member level at which the user holds this role. */
    private Integer currentMemberLevel;
    private List<AuthUserRole> userRoleList;
}

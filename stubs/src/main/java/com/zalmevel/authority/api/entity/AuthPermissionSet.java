// Stands in for the authority service's API record AuthPermissionSet (the authority service is a separate host): a permission set (a right on a menu) and the roles that grant it.
package com.zalmevel.authority.api.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import lombok.Data;

@Data
public class AuthPermissionSet implements Serializable {
    private Long id;
    private String menuCode;
    private String permissionSetCode;
    private String permissionSetName;
    /** "1" on the set that a menu's queries are checked against. */
    private String queryFlag;
    /** The ids of the user's roles that grant this set. */
    private Set<Long> byRoleSet;
    private List<AuthPermission> authPermissionList;
}

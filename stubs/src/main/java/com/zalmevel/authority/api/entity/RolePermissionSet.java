// Stands in for the authority service's API record RolePermissionSet (the authority service is a separate host): a permission set granted to a role.
package com.zalmevel.authority.api.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class RolePermissionSet implements Serializable {
    private Long id;
    private String tenantKey;
    private Long roleId;
    private String menuCode;
    private String permissionSetCode;
}

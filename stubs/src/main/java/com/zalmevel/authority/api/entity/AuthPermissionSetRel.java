// Stands in for the authority service's API record AuthPermissionSetRel (the authority service is a separate host): a permission of a permission set.
package com.zalmevel.authority.api.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class AuthPermissionSetRel implements Serializable {
    private Long id;
    private String menuCode;
    private String permissionSetCode;
    private String permissionCode;
}

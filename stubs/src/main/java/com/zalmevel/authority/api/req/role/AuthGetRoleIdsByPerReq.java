// Stands in for the authority service's API request: the roles that grant a permission set.
package com.zalmevel.authority.api.req.role;

import java.io.Serializable;

import lombok.Data;

@Data
public class AuthGetRoleIdsByPerReq implements Serializable {
    private String tenantKey;
    private String menuCode;
    private String permissionSetCode;
}

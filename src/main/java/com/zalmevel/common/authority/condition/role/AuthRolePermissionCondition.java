/*
 * Carries a permission lookup keyed by tenant, menu code and permission-set code; each field is
 * @NotEmpty, so validation rejects null or empty strings.
 */
package com.zalmevel.common.authority.condition.role;

import lombok.Data;
import lombok.ToString;

import javax.validation.constraints.NotEmpty;

@Data
@ToString
public class AuthRolePermissionCondition {

    /**
     * 租户key
     */
    @NotEmpty
    private String tenantKey;

    /**
     * 菜单编码
     */
    @NotEmpty
    private String menuCode;

    /**
     * 权限项编码
     */
    @NotEmpty
    private String permissionSetCode;

}

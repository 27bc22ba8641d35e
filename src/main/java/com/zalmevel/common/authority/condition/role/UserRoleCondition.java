/*
 * Filter for user-role records within one tenant, by record IDs, role IDs or third-party keys.
 */
package com.zalmevel.common.authority.condition.role;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * Setters return this, so a condition chains as new
 * UserRoleCondition().setTenantKey(k).setRoleIdList(ids); no field carries a constraint, so any
 * list may be null.
 */
@Data
@Accessors(chain = true)
@ToString
public class UserRoleCondition {

    /**
     * 租户key
     */
    @ApiModelProperty("租户key")
    private String tenantKey;
    /**
     * ID列表
     */
    @ApiModelProperty("ID列表")
    private List<Long> idList;
    /**
     * 角色ID列表
     */
    @ApiModelProperty("角色ID列表")
    private List<Long> roleIdList;
    /**
     * 第三方外键列表
     */
    @ApiModelProperty("第三方外键列表")
    private List<String> outKeyList;
}

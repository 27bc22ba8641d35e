/*
 * Filter for role queries within one tenant, by role IDs, role codes or third-party keys, with an
 * option to leave out administrator roles.
 */
package com.zalmevel.common.authority.condition.role;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * Lombok generates accessors whose setters return this, e.g. new
 * RoleCondition().setTenantKey(k).setFilterAdmin(true); the primitive filterAdmin is false unless
 * set.
 */
@Data
@ToString
@Accessors(chain = true)
public class RoleCondition {

    /**
     * 租户key
     */
    @ApiModelProperty("租户key")
    private String tenantKey;
    /**
     * 角色ID列表
     */
    @ApiModelProperty("角色ID列表")
    private List<Long> roleIdList;

    /**
     * 角色code列表
     */
    @ApiModelProperty("角色编码列表")
    private List<String> roleCodeList;
    /**
     * 第三方外键列表
     */
    @ApiModelProperty("第三方外键列表")
    private List<String> outKeyList;
    /**
     * 是否过滤管理员（包含系统管理员、分权管理员、三员管理员）
     */
    @ApiModelProperty("是否过滤管理员（包含系统管理员、分权管理员、三员管理员）")
    private boolean filterAdmin;
}

package com.zalmevel.common.authority.condition.detach;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @Description:
 *      权限信息查询入参
 */
@Data
@Accessors(chain = true)
public class AuthDetachCondition {
    /** 租户Key */
    @NotEmpty
    private String tenantKey;

    /** 员工ID */
    @NotNull
    private Long employeeId;

    /** 菜单编码 */
    @ApiModelProperty(value = "菜单编码")
    private String menuCode;

    /** 权限项编码-不传递根据菜单编码和菜单编码列表查询权限项 */
    @ApiModelProperty(value = "权限项编码-不传递根据菜单编码和菜单编码列表查询权限项")
    private String permissionSetCode;

    /** 菜单编码列表 */
    @ApiModelProperty(value = "菜单编码列表")
    private List<String> menuCodeList;

    /** 表别名 */
    @ApiModelProperty(value = "表别名")
    private String alias;

    /** 字段 */
    @ApiModelProperty(value = "字段名")
    private String fieldName;

    /** 是否检查菜单下的所有权限项-false-仅检查默认查询权限项（auth_permission_set表的query_flag字段标识） */
    @ApiModelProperty(value = "是否检查菜单下的所有权限项-false-仅检查默认查询权限项（auth_permission_set表的query_flag字段标识）")
    private Boolean checkAllPermission = false;

    /**
     * 是否需要指定字段名
     */
    @ApiModelProperty(value = "是否需要指定字段名")
    private Boolean needFieldName = true;
}

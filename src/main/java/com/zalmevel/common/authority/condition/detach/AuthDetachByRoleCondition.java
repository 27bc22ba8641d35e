package com.zalmevel.common.authority.condition.detach;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @Description: 按角色查询权限的条件
 */
@Data
@Accessors(chain = true)
public class AuthDetachByRoleCondition {
    /** 租户Key */
    @NotEmpty
    private String tenantKey;

    /** 员工ID */
    @NotNull
    private Long employeeId;

    /** 表别名 */
    @ApiModelProperty(value = "表别名")
    private String alias;

    /** 字段 */
    @ApiModelProperty(value = "字段名")
    private String fieldName;

    /** 角色列表 */
    @ApiModelProperty(value = "角色ID列表")
    private List<Long> roleId;

    /** 权限项列表 */
    @ApiModelProperty(value = "权限项ID列表")
    private List<Long> permissionSetId;

    /**
     *   属于或不属于
     */
    @ApiModelProperty(value = "属于或不属于")
    private Boolean inOrNot = true;

    /**
     * 浏览框类型：人员、部门、分部
     */
    @ApiModelProperty(value = "浏览框类型-仅支持人员、部门、分部")
    @NotNull
    private HrmBrowserTypeEnums browserType;
}

/*
 * Carries a menu-scoped permission query: tenant, employee and menu code are marked required for
 * bean validation, the module comes as an enum or a code, and Lombok's chained setters allow
 * fluent building.
 */
package com.zalmevel.common.authority.condition.detach;

import com.zalmevel.common.authority.annotation.ModuleType;

import io.swagger.annotations.ApiOperation;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * The rule that moduleType wins over moduleCode is stated only in this annotation text; the class
 * just stores both fields as given.
 */
@ApiOperation("moduleType和moduleCode二选一进行传递，都传递以moduleType为主")
@Data
@Accessors(chain = true)
public class AuthDetachByMenuCondition {
    /** 租户Key */
    @NotEmpty
    private String tenantKey;

    /** 员工ID */
    @NotNull
    private Long employeeId;

    /** 模块类型 */
    private ModuleType moduleType;

    /** 模块编码 */
    private String moduleCode;

    /** 菜单编码 */
    @NotEmpty
    private String menuCode;

    /** 是否检查菜单下的所有权限项 */
    private Boolean checkAllPermission = false;

}

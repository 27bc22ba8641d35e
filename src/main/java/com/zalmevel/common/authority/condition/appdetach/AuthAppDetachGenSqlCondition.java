/*
 * Parameter object for building a manual filter SQL fragment for one employee in one tenant;
 * chained Lombok setters return this instance.
 */
package com.zalmevel.common.authority.condition.appdetach;

import com.zalmevel.common.authority.enums.appdetach.AppDetachModuleCode;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 生成手动过滤SQL脚本条件对象
 */
@Data
@Accessors(chain = true)
public class AuthAppDetachGenSqlCondition {
    /**
     * When validated, NotEmpty rejects both null and an empty string, whereas the NotNull on
     * employeeId rejects only null.
     */
    @NotEmpty
    private String tenantKey;

    /**
     * 人员ID
     */
    @NotNull
    private Long employeeId;

    /**
     * SQL别名
     */
    private String alias;

    /**
     * 字段名称
     */
    private String fieldName;

    /**
     * 是否需要查看好友, 默认false
     */
    private boolean isViewFriend = false;

    /**
     * 好友权限对应的补充类型(去权限项、md_rule)
     */
    private String friendSupplyType;

    /**
     * 应用隔离的模块, 为空时按所有模块(ALL)
     */
    private AppDetachModuleCode moduleCode;

    /**
     * 是否隐藏次账号
     */
    private Boolean hiddeSecondaryAccount;
}

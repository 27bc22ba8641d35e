/*
 * Enumerates the ways to limit which users a user browser dialog offers: specific users,
 * departments, sub-companies, roles or positions, everyone, the record's creator, the current
 * operator, or users named in a form field.
 */
package com.zalmevel.common.hrm.costant.enums;

/**
 * 浏览用户框显示可选用户范围设置
 *
 */
public enum HrmBrowserScopeTypeEnum {
    /**
     * 指定人
     */
    targetUser("targetUser", "指定人"),
    /**
     * 指定部门
     */
    targetDepartment("targetDepartment", "指定部门"),
    /**
     * 指定分部
     */
    targetSubcompany("targetSubcompany", "指定分部"),
    /**
     * 指定角色
     */
    targetRole("targetRole", "指定角色"),
    /**
     * 指定岗位
     */
    targetPosition("targetPosition", "指定岗位"),
    /**
     * 所有人
     */
    all("all", "所有人"),
    /**
     * 数据创建者
     */
    creator("creator", "数据创建者"),
    /**
     * 当前操作者
     */
    operator("operator", "当前操作者"),

    resource("resource", "指定人（表单字段）");
    /**
     * Each key equals its constant name, so valueOf(getName()) returns the same constant.
     */
    HrmBrowserScopeTypeEnum(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }


    //key
    private final String name;
    //描述
    private final String description;
}

/*
 * Lists the kinds of target a privacy rule can name (user, department, branch, role, group,
 * security level, position or everyone), each with a camel-case key and a Chinese description.
 */
package com.zalmevel.common.hrm.costant.enums;

public enum HrmPrivacyTargetType {
    USER("user", "人员"),

    DEPARTMENT("department", "部门"),

    BRANCH("branch", "分部"),

    ROLE("role", "角色"),

    GROUP("group","群组"),

    SEC_LEVEL("secLevel","安全级别"),

    POSITION("position","岗位"),

    ALL("all", "所有人");

    /**
     * The key returned by getName; it differs from the constant name, for example SEC_LEVEL gives
     * "secLevel".
     */
    private final String name;

    private final String description;

    HrmPrivacyTargetType(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}

/*
 * Lists the node kinds an organization tree can show (branch, department, employee, job post,
 * position and several external-contact groupings), each with a Chinese description.
 */
package com.zalmevel.common.hrm.costant.enums;

public enum TreeNodeTypeEnums {

    //分部
    subcompany("分部"),
    //部门
    department("部门"),
    // 人员
    employee("人员"),
    //职务
    JOBPOST("职务"),
    /**
     * Constant names mix lowercase and uppercase, and Enum.valueOf is case-sensitive, so lookups
     * by name must use the exact spelling.
     */
    POSITION("岗位"),
    //外部联系人分组
    EXTERNAL_GROUP("外部联系人分组"),
    EXTERNAL_IM("外部联系人_IM"),
    EXTERNAL_WECHATSYNC("外部联系人_企业微信同步"),
    EXTERNAL_WECHAT("外部联系人_微信邀请"),
    EXTERNAL_WECHAT_WECHATSYNC("外部联系人_企业微信中的普通微信"),
    ;

    private String description;

    TreeNodeTypeEnums(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

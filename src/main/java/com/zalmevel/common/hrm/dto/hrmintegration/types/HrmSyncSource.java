/*
 * Each source constant holds a display name that its constructor stores in a private field.
 */
package com.zalmevel.common.hrm.dto.hrmintegration.types;

//同步来源
public enum HrmSyncSource {
    INTEGRATION("集成"),
    INC("发票云"),
    HRM_ORG_IMPORT("组织架构导入"),
    OPENAPI("开放平台"),
    ESB("动作流");

    private String name;
    HrmSyncSource(String name) {
        this.name = name;
    }
}

package com.zalmevel.common.mybatis.permission.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A share record with the display data of its target joined from the personnel tables (name,
 * avatar, group head image) and the per-subordinate document counts.
 */
@Getter
@Setter
public class PermissionShareBeanExt extends PermissionShareBean {

    /**
     * 目标名称.
     */
    private String name;

    /**
     * 排序名称.
     */
    private String orderName;

    /**
     * 人员名称.
     */
    private String username;

    /**
     * 人员类型.
     */
    private String employeeType;

    /**
     * 群聊头像.
     */
    private String headImg;

    /**
     * 头像id.
     */
    private Long aid;

    /**
     * 头像地址.
     */
    private String p5;

    /**
     * 下属id.
     */
    private Long subId;

    /**
     * 下属名称.
     */
    private String subName;

    /**
     * 下属头像.
     */
    private String avatar;

    /**
     * 共享给下属的文档数.
     */
    private Integer docCount;
}

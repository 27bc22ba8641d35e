/*
 * Defines the tabs a browser dialog can open on, such as recent, organization tree, subordinates,
 * everyone, followed people and external contacts, each with a key name, Chinese label and numeric
 * sort order.
 */
package com.zalmevel.common.hrm.costant.enums;

/**
 * 浏览框默认页签枚举
 *
 */
public enum HrmBrowserDefaultTabEnums {
    /**
     * 最近
     */
    RECENTLY("recently", "最近", 1D),
    /**
     * 组织架构
     */
    DEPARTMENT("department", "组织架构", 2D),
    /**
     * 我的下属
     */
    MY_SUBORDINATE("mySubordinate", "我的下属", 3D),
    /**
     * 所有人
     */
    ALL("all", "所有人", 4D),
    /**
     * 我关注的
     */
    MY_FOLLOW("myFollow", "我关注的人", 5D),
    /**
     * 外部联系人
     */
    EXTERNAL("external", "外部联系人", 6D);

    /**
     * Order values run from 1 to 6 in declaration order, so sorting by getOrder keeps the listed
     * sequence.
     */
    HrmBrowserDefaultTabEnums(String name, String description, Double order) {
        this.order = order;
        this.name = name;
        this.description = description;
    }


    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return name;
    }

    public Double getOrder() {
        return order;
    }

    //字段名称
    private final String name;
    //字段描述
    private final String description;
    //排序
    private final Double order;

}

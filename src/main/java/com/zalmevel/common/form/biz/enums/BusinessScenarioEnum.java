/*
 * Names the scenarios in which business fields are used, from view and data linkage triggers,
 * sources and targets to browse-data variables, ordering, filters and displays, import, field
 * permissions and designer components; each constant holds a Chinese label as its description.
 */
package com.zalmevel.common.form.biz.enums;

public enum BusinessScenarioEnum {
    VIEW_LINKAGE_TRIGGER("显示联动触发字段"),
    VIEW_LINKAGE_SOURCE("显示联动来源字段"),
    VIEW_LINKAGE_TARGET("显示联动目标字段"),
    DATA_LINKAGE_TRIGGER("数据联动触发字段"),
    DATA_LINKAGE_SOURCE("数据联动来源字段"),
    DATA_LINKAGE_TARGET("数据联动目标字段"),
    BROWSER_DATA_VARIABLE("浏览数据自定义变量字段"),
    BROWSER_DATA_ORDER("浏览数据排序字段"),
    BROWSER_DATA_FILTER("浏览数据过滤字段"),
    BROWSER_DATA_RELATE("浏览数据关联字段"),
    BROWSER_TABLE_COL("浏览数据表格显示字段"),
    BROWSER_CARD_FIELD("浏览数据卡片显示字段"),
    FORM_FIELD_QB_CODE("二维码/条形码/链接"),
    FORM_FIELD_AUTHORITY("字段权限"),
    FORM_FIELD_IMPORT("导入模块字段"),
    FORM_LAYOUT_COMPONENT_INIT("布局初始化组件"),
    FORM_BUILDER_BUSINESS_COMPONENT("设计器已有业务组件"),
    FORM_BUILDER_LAYOUT_TEMPLATE_BIZ_COMPONENT("设计器布局模板已有业务组件"),
    BUSINESS_FIELD_DATA("业务字段的数据")
    ;

    /**
     * Set once by the constructor; nothing in the enum reassigns it.
     */
    private String description;
    BusinessScenarioEnum(String description){
        this.description=description;
    }

    public String getDescription() {
        return description;
    }
}

/*
 * Lists the layouts that browser data can take, each carrying a short type string, such as
 * "group-tree", that getType returns.
 */
package com.zalmevel.common.component.browser.constant;

/**
 * 浏览框数据类型
 */
public enum WeaBrowserDataType {
    //分页列表
    LIST_DATA("list", "分页列表"),
    //分页列表表格
    LIST_TABLE_DATA("table", "表格"),
    //不分页列表
    SINGLE_LIST_DATA("single-list", "不分页列表"),
    //分组列表
    GROUP_LIST_DATA("group-list", "分组列表"),
    //分组树形结构 通过将Group 单独拿出来操作
    GROUP_TREE_DATA("group-tree", "分组树形"),
    //索引列表
    INDEX_LIST_DATA("index-list", "索引列表"),
    //卡片列表
    CARD_LIST_DATA("card-list", "卡片列表"),
    //签到列表
    TAG_LIST_DATA("tag-list", "签到列表"),
    //普通树
    TREE_DATA("tree", "树"),
    //多类型
    MULT_TYPE_DATA("mult-type", "树"),
    //条件列表
    CONDITION_LIST_DATA("condition-list", "条件列表");

    private String type;

    /**
     * The second argument is discarded and only type is kept; setType changes that shared enum
     * constant for every user in the JVM.
     */
    WeaBrowserDataType(String type, String typename) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}

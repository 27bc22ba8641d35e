/*
 * Named index kinds, from none through primary key, spatial and full-text, each carrying only a
 * Chinese display label returned by getDescription; no numeric code is stored, unlike
 * FormTableType.
 */
package com.zalmevel.common.form.physical.enums;

public enum PhysicalIndexType {

    /**
     * 无索引
     */
    NONE("无索引"),
    /**
     * 一般索引
     */
    NORMAL("一般索引"),
    /**
     * 组合索引
     */
    COMPOSE("组合索引"),
    /**
     * 唯一索引
     */
    UNIQUE("唯一索引"),
    /**
     * 主键索引
     */
    PRIMARY_KEY("主键索引"),
    /**
     * 空间索引
     */
    SPATIAL("空间索引"),
    /**
     * 全文索引
     */
    FULLTEXT("全文索引");

    /**
     * Set only by the constructor, as no setter exists.
     */
    private String description;

    PhysicalIndexType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

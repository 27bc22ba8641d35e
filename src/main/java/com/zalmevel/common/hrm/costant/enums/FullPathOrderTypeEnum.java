/*
 * Names the two directions, ascending and descending, for sorting by full path, each with a
 * Chinese label returned by getDescription.
 */
package com.zalmevel.common.hrm.costant.enums;

/**
 * 根据 fullPath 排序的方式，从大到小，或者从小到大
 *
 */
public enum FullPathOrderTypeEnum {
    /**
     * 从小到大
     */
    ASC("从小到大"),
    /**
     * 从大到小
     */
    DESC("从大到小");
    private final String description;

    FullPathOrderTypeEnum(final String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

}

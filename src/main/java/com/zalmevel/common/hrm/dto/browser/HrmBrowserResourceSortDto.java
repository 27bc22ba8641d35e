/*
 * Holds one sort order as a field name and a direction, both plain strings set through chained
 * setters.
 */
package com.zalmevel.common.hrm.dto.browser;

public class HrmBrowserResourceSortDto {

    /**
     * Any string is accepted; this class does not check it against a fixed set of directions.
     */
    private String direction;
    private String fieldName;

    public String getDirection() {
        return direction;
    }

    public HrmBrowserResourceSortDto setDirection(String direction) {
        this.direction = direction;
        return this;
    }

    public String getFieldName() {
        return fieldName;
    }

    public HrmBrowserResourceSortDto setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }
}

package com.zalmevel.common.hrm.dto.browser;

public class HrmBrowserResourceSortDto {

    private String direction;
    private Object fieldName;

    public String getDirection() {
        return direction;
    }

    public HrmBrowserResourceSortDto setDirection(String direction) {
        this.direction = direction;
        return this;
    }

    public Object getFieldName() {
        return fieldName;
    }

    public HrmBrowserResourceSortDto setFieldName(Object fieldName) {
        this.fieldName = fieldName;
        return this;
    }
}

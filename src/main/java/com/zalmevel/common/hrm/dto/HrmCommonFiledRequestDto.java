/*
 * Holds the one type value of a request; its setter returns this object for chaining.
 */
package com.zalmevel.common.hrm.dto;

public class HrmCommonFiledRequestDto {

    private String type;

    public String getType() {
        return type;
    }

    public HrmCommonFiledRequestDto setType(String type) {
        this.type = type;
        return this;
    }
}

/*
 * Holds a key and a value, both strings, set through setters that return this object so a pair can
 * be built in one chain.
 */
package com.zalmevel.common.hrm.dto;

public class HrmShowFiledDto {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public HrmShowFiledDto setKey(String key) {
        this.key = key;
        return this;
    }

    public String getValue() {
        return value;
    }

    public HrmShowFiledDto setValue(String value) {
        this.value = value;
        return this;
    }
}

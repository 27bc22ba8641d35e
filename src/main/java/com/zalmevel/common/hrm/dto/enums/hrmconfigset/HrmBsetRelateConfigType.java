/*
 * Enum of related configuration types, with one entry carrying a Chinese description; getByName
 * returns an entry for its exact constant name and null for blank or unknown input.
 */
package com.zalmevel.common.hrm.dto.enums.hrmconfigset;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum HrmBsetRelateConfigType {

    inviteForbidRanges("禁止团队成员自由邀请-指定成员");

    public final String description;

    HrmBsetRelateConfigType(final String description) {
        this.description = description;
    }

    public static HrmBsetRelateConfigType getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        return Arrays.stream(values()).filter(value -> value.name().equals(name)).findFirst().orElse(null);
    }
}

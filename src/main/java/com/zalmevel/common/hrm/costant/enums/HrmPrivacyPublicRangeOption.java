/*
 * Lists the public-range choices for a private field: public, confidential to all, public to
 * specified people, security levels, departments, branches or roles, or custom. Each has a
 * multilingual label id and a description, and getByName maps a stored constant name back to its
 * option.
 */
package com.zalmevel.common.hrm.costant.enums;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum HrmPrivacyPublicRangeOption {

    PUBLIC_TO_ALL(101825L,"公开"),

    CONFIDENTIAL_TO_ALL(101826L,"对所有人保密"),

    PUBLIC_TO_SPECIFIED_PERSON(101827L,"对指定人员公开"),

    PUBLIC_TO_SPECIFIED_SEC_LEVEL(101828L,"对指定安全级别内人员公开"),

    PUBLIC_TO_SPECIFIED_DEPARTMENT(101829L,"对指定部门公开"),

    PUBLIC_TO_SPECIFIED_BRANCH(101830L,"对指定分部公开"),

    PUBLIC_TO_SPECIFIED_ROLE(101831L,"对指定角色公开"),

    CUSTOM(101832L,"自定义");

    private final Long multiLangLabelId;

    private final String description;

    HrmPrivacyPublicRangeOption(Long multiLangLabelId, String description) {
        this.multiLangLabelId = multiLangLabelId;
        this.description = description;
    }

    public Long getMultiLangLabelId() {
        return multiLangLabelId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns null early for null, empty or whitespace-only input, as StringUtils.isBlank checks.
     * Otherwise it streams values() and matches name() exactly and case-sensitively, so "CUSTOM"
     * yields CUSTOM, "custom" yields null, and an unknown name yields null.
     */
    public static HrmPrivacyPublicRangeOption getByName(String name){
        if(StringUtils.isBlank(name)){
            return null;
        }
        return Arrays.stream(HrmPrivacyPublicRangeOption.values()).filter(value -> value.name().equals(name)).findFirst().orElse(null);
    }

}

/*
 * Two categories that privacy fields are grouped under, basic information and personal
 * information, each carrying a multilingual label id and a Chinese description.
 */
package com.zalmevel.common.hrm.costant.enums;

public enum HrmPrivacyFieldType {

    BASIC_INFO(90L,"基本信息"),

    PERSONAL_INFO(40613L,"个人信息");

    private final Long multiLangLabelId;

    private final String description;

    HrmPrivacyFieldType(Long multiLangLabelId, String description) {
        this.multiLangLabelId = multiLangLabelId;
        this.description = description;
    }

    public Long getMultiLangLabelId() {
        return multiLangLabelId;
    }

    public String getDescription() {
        return description;
    }
}

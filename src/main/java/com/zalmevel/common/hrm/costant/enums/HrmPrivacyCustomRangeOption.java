/*
 * Lists the custom visibility ranges: everyone, the viewer's own department or branch, their
 * subordinate units, both together, or a specified range. Each constant carries a multilingual
 * label id and a Chinese description, exposed through getters.
 */
package com.zalmevel.common.hrm.costant.enums;

public enum HrmPrivacyCustomRangeOption {

    ALL(40154L,"全部"),

    CURRENT_DEPARTMENT(52292L,"同部门"),

    SUB_DEPARTMENT(101833L,"同部门的下级部门"),

    CURRENT_AND_SUB_DEPARTMENT(101834L,"同部门及下级部门"),

    CURRENT_BRANCH(101835L,"同分部"),

    SUB_BRANCH(101836L,"同分部的下级分部"),

    CURRENT_AND_SUB_BRANCH(101837L,"同分部及下级分部"),

    SPECIFIED_RANGE(101838L,"指定范围");

    /**
     * A boxed Long, and every constant passes a nonzero literal, so it is never null here.
     */
    private final Long multiLangLabelId;

    private final String description;

    HrmPrivacyCustomRangeOption(Long multiLangLabelId, String description) {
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

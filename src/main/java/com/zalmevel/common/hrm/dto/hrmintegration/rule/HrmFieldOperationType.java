/*
 * Field operation types, each holding an integer label and a default name; UN_OPERATE is the only
 * constant.
 */
package com.zalmevel.common.hrm.dto.hrmintegration.rule;

public enum HrmFieldOperationType {
    UN_OPERATE(97408,"不处理");

    private int label;
    private String defName;

    HrmFieldOperationType(int label, String defName) {
        this.label = label;
        this.defName = defName;
    }

    public int getLabel() {
        return label;
    }

    public String getDefName() {
        return defName;
    }
}

/*
 * Lists the two treatment methods a validation rule stores, each constant holding a description
 * fixed at construction.
 */
package com.zalmevel.common.form.setting.validate.enums;

public enum  TreatmentMethodEnum {

    NOSUBMISSION("禁止提交"),
    REMINDER("提醒，可提交");

    private String description;

    TreatmentMethodEnum(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}

package com.zalmevel.common.form.condition.enums;

/**
 * Kind of a form condition: by field values or by formula.
 */
public enum ConditionTypeEnum {
    FIELD, FORMULA;
}

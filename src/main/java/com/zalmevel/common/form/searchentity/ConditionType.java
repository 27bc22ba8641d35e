package com.zalmevel.common.form.searchentity;

/**
 * How search conditions are joined.
 */
public enum ConditionType {
    AND, OR;
}

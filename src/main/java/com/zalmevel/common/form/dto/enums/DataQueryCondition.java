package com.zalmevel.common.form.dto.enums;

/**
 * How data query conditions are joined.
 */
public enum DataQueryCondition {
    AND, OR;
}

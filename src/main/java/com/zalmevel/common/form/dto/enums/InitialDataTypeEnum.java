/*
 * Lists which kind of control key an initial-data reference uses, plus UNKNOWN.
 */
package com.zalmevel.common.form.dto.enums;

public enum InitialDataTypeEnum {
    /**
     * 控件的fieldId
     */
    FIELD_ID,
    /**
     * 控件的dataKey
     */
    DATA_KEY,
    COMPONENT_KEY,
    /**
     * 未知
     */
    UNKNOWN;
}

package com.zalmevel.common.component.table.type;

/**
 * 表格类型: NONE shows no row selection, CHECKBOX lets rows be picked with a checkbox.
 */
public enum WeaTableTypeEnum {
    NONE,
    CHECKBOX
}

package com.zalmevel.common.form.ebuilder.html.base;

/**
 * Keys of a layout component's config map that the HTML export reads.
 */
public enum ComponentProperty {
    /** 字段标题 */
    title,
    /** 标题布局：field-hoz（左右）或 field-ver（上下） */
    titleLayout,
    /** 是否必填 */
    required,
    /** 字段id */
    fieldId,
    /** 明细表id */
    subFormId
}

package com.zalmevel.common.form.searchentity;

import java.io.Serializable;

/**
 * 字段选项查询入口类
 */
public class FieldOptionSearchEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The field whose options are searched. */
    private Long fieldId;

    /** The complex (sub-form detail) field the field lies in, if any. */
    private Long complexFieldId;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getComplexFieldId() {
        return complexFieldId;
    }

    public void setComplexFieldId(Long complexFieldId) {
        this.complexFieldId = complexFieldId;
    }
}

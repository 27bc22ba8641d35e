/*
 * Pairs a detail-table row id with a form data id as two nullable Longs. Unlike the other DTOs
 * here, it does not implement Serializable.
 */
package com.zalmevel.common.form.dto.data.serial;

/**
 * @description 表单明细tableRowId与formDataId关联Dto
 */
public class FormTableRowIdDataIdRelDto {
    /**
     * 明细表tableRowId
     */
    private Long id;
    /**
     * 编号formDataId
     */
    private Long formDataId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
    }
}

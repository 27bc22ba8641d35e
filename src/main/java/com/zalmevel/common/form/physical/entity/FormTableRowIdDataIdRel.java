/*
 * Plain pair of a row id and a form data id, with getters and setters and no other behaviour.
 */
package com.zalmevel.common.form.physical.entity;

public class FormTableRowIdDataIdRel {
    private Long id;
    private Long formDataId;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFormDataId() {
        return this.formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
    }
}

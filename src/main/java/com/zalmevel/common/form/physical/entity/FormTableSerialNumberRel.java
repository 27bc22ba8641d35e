/*
 * Plain holder pairing a form data id with a string content value, exposing only getters and
 * setters for the two fields.
 */
package com.zalmevel.common.form.physical.entity;

public class FormTableSerialNumberRel {
    private Long formDataId;
    private String content;

    public Long getFormDataId() {
        return this.formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

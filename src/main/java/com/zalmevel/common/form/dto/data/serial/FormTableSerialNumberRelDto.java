/*
 * Links a form data id to a String content value. Both fields are null until set, and the class
 * implements Serializable.
 */
package com.zalmevel.common.form.dto.data.serial;

import java.io.Serializable;

/**
 * @description 表单主表编号关联数据表
 */
public class FormTableSerialNumberRelDto implements Serializable {

    private static final long serialVersionUID = -6350642434443810100L;

    private Long formDataId;

    private String content;

    public Long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

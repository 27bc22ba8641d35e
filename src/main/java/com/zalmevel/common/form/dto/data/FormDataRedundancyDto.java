package com.zalmevel.common.form.dto.data;

import java.io.Serializable;

/**
 * A redundant (copied) field value of a form data row, as the physical-table data service hands it
 * out by row or relation.
 */
public class FormDataRedundancyDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The field, the stored id (option, record or file id) and its text. */
    private Long fieldId;

    private String optionId;

    private String content;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

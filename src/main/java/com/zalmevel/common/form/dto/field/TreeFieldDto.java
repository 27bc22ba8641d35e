/*
 * Extends FormFieldDto with a template id, kept as a String and stored without checks.
 */
package com.zalmevel.common.form.dto.field;

/**
 * Settings of a tree select field.
 */
public class TreeFieldDto extends FormFieldDto {

    private String templateId;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}

/*
 * Extends FormFieldDto with one template id, kept as a String and stored without checks.
 */
package com.zalmevel.common.form.dto.field;

/**
 * Settings of a cascader field.
 */
public class CascaderFieldDto extends FormFieldDto {

    private String templateId;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}

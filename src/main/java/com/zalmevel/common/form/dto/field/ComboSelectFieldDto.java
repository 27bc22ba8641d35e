/*
 * Extends FormFieldDto with a template id, a list of nested select-field settings and a list of
 * options. The accessors only store and return the references they are given, so either list may
 * be null or shared with the caller.
 */
package com.zalmevel.common.form.dto.field;

import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import java.util.List;

/**
 * Settings of a combo select field.
 */
public class ComboSelectFieldDto extends FormFieldDto {

    private String templateId;

    /**
     * Each entry is a whole SelectFieldDto, nested inside this field's settings.
     */
    private List<SelectFieldDto> selects;

    private List<FieldOptionDto> options;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public List<SelectFieldDto> getSelects() {
        return selects;
    }

    public void setSelects(List<SelectFieldDto> selects) {
        this.selects = selects;
    }

    public List<FieldOptionDto> getOptions() {
        return options;
    }

    public void setOptions(List<FieldOptionDto> options) {
        this.options = options;
    }
}

/*
 * Extends the designer's component property with a FormDto; both constructors only pass their
 * arguments to the parent, so form stays null until setForm is called.
 */
package com.zalmevel.common.form.other;

import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.ebuilder.common.module.designer.dto.LayoutComponentPropDto;

/**
 * @description: 表单组件属性
 */
public class FormLayoutComponentPropDto extends LayoutComponentPropDto {
    private FormDto form;

    public FormLayoutComponentPropDto(String propKey, String propValue) {
        super(propKey, propValue);
    }

    public FormLayoutComponentPropDto(String compId, String propKey, String propValue) {
        super(compId, propKey, propValue);
    }


    public FormDto getForm() {
        return form;
    }

    public void setForm(FormDto form) {
        this.form = form;
    }
}

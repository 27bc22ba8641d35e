/*
 * Wraps the list of multiple-layout entries related to a form field so they can be passed and
 * serialized as one object.
 */
package com.zalmevel.common.form.dto.layout.component;

import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;

import java.io.Serializable;
import java.util.List;

/**
 * <p>表单字段关联的布局</p>
 *
 */
public class FormFieldRelateLayoutDto implements Serializable {

    private static final long serialVersionUID = 7841530502600347605L;

    /**
     * 布局
     */
    private List<FormLayoutMultipleDto> formLayouts;

    /**
     * Returns the stored list reference itself, or null if none was set.
     */
    public List<FormLayoutMultipleDto> getFormLayouts() {
        return formLayouts;
    }

    public void setFormLayouts(List<FormLayoutMultipleDto> formLayouts) {
        this.formLayouts = formLayouts;
    }
}

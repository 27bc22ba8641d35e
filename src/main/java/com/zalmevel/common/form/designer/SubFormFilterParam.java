/*
 * Serializable parameter bundle for filtering a sub-form, carrying the current form data, the form
 * and layout ids and a list of employee ids. It has only getters and setters with no validation,
 * so any field may be null.
 */
package com.zalmevel.common.form.designer;

import com.zalmevel.common.form.data.FormData;

import java.io.Serializable;
import java.util.List;

public class SubFormFilterParam implements Serializable {
    private static final long serialVersionUID = -5621889860589128187L;
    private FormData formData;
    private Long formId;
    private Long layoutId;

    private List<Long> subFormFilterEmployeeIds;

    public FormData getFormData() {
        return formData;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public List<Long> getSubFormFilterEmployeeIds() {
        return subFormFilterEmployeeIds;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show through.
     */
    public void setSubFormFilterEmployeeIds(List<Long> subFormFilterEmployeeIds) {
        this.subFormFilterEmployeeIds = subFormFilterEmployeeIds;
    }
}

/*
 * Holds one set of per-language values for a piece of form data: a target id, a label id, a module
 * string and a list of FormDataMultiLangSet entries. Each accessor reads or writes its field
 * directly, with no checks, so null values or an empty list pass through as given.
 */
package com.zalmevel.common.form.dto.data;

import com.zalmevel.common.form.data.FormDataMultiLangSet;
import java.io.Serializable;
import java.util.List;

/**
 * 表单数据多语言设置: 目标数据、标签id与各语言取值
 */
public class FormDataMultiLangSetDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long targetId;

    private Long labelId;

    private String module;

    /**
     * The list is stored and returned as the same reference, so a caller that changes it also
     * changes this object.
     */
    private List<FormDataMultiLangSet> formDataMultiLangSet;

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public List<FormDataMultiLangSet> getFormDataMultiLangSet() {
        return formDataMultiLangSet;
    }

    public void setFormDataMultiLangSet(List<FormDataMultiLangSet> formDataMultiLangSet) {
        this.formDataMultiLangSet = formDataMultiLangSet;
    }
}

/*
 * One-property search condition for form components, a FormComponentCategory with a getter and
 * setter; a new instance leaves it null.
 */
package com.zalmevel.common.form.searchentity;

import com.zalmevel.common.form.enums.component.FormComponentCategory;

import java.io.Serializable;

/**
 * 表单组件查询入口类: a null category asks for every component.
 */
public class FormComponentSearchEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 组件分类
     */
    private FormComponentCategory formComponentCategory;

    public FormComponentCategory getFormComponentCategory() {
        return formComponentCategory;
    }

    /**
     * Passing null puts the condition back to its unset state.
     */
    public void setFormComponentCategory(FormComponentCategory formComponentCategory) {
        this.formComponentCategory = formComponentCategory;
    }
}

/*
 * Groups what a form designer needs: the form, its multiple-template layout data and a list of
 * designer entries. Getters and setters only store and return references, and no field has a
 * default, so designerUrls stays null rather than empty until set; callers must check for null
 * before iterating.
 */
package com.zalmevel.common.form.dto.layout.designer;

import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;

import java.io.Serializable;
import java.util.List;

/**
 * 表单设计器信息
 */
public class FormLayoutDesignerDto implements Serializable {
    private static final long serialVersionUID = -604549537006057361L;

    /**
     * 表单信息
     */
    private FormDto form;
    /**
     * 多模版信息
     */
    private FormLayoutMultipleDto formLayoutMultiple;
    /**
     * 设计器地址
     */
    private List<FormLayoutDesignerEntity> designerUrls;

    public FormDto getForm() {
        return form;
    }

    public void setForm(FormDto form) {
        this.form = form;
    }

    public FormLayoutMultipleDto getFormLayoutMultiple() {
        return formLayoutMultiple;
    }

    public void setFormLayoutMultiple(FormLayoutMultipleDto formLayoutMultiple) {
        this.formLayoutMultiple = formLayoutMultiple;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
    public List<FormLayoutDesignerEntity> getDesignerUrls() {
        return designerUrls;
    }

    public void setDesignerUrls(List<FormLayoutDesignerEntity> designerUrls) {
        this.designerUrls = designerUrls;
    }
}

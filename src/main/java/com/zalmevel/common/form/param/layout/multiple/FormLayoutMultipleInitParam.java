/*
 * Collects what initializing a multiple layout takes: a Form, a FormLayoutMultiple object with
 * separate layout multiple and layout ids, three Boolean switches, a column count, a list of
 * LayoutComponentEntity components and a configuration map. Fields are independent nullable
 * references filled through setters. Nothing in the class keeps the object fields and the id
 * fields consistent with each other.
 */
package com.zalmevel.common.form.param.layout.multiple;

import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 多布局初始化参数
 */
public class FormLayoutMultipleInitParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Form form;

    /**
     * layoutMultipleId is a separate field, so a caller that sets both this object and the id must
     * make them match itself.
     */
    private FormLayoutMultiple formLayoutMultiple;

    private Long layoutMultipleId;

    private Long layoutId;

    /**
     * The accessors are getIsDefault and setIsDefault, so bean tools name this property isDefault;
     * as a Boolean it may be null.
     */
    private Boolean isDefault;

    private Boolean convertForm;

    private Boolean assignPosition;

    /**
     * Integer and nullable; unboxing an unset value throws NullPointerException.
     */
    private Integer colNum;

    private List<LayoutComponentEntity> comps;

    /**
     * Map values are typed Object, so readers cast each value to the type they expect.
     */
    private Map<String, Object> configMap;

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public FormLayoutMultiple getFormLayoutMultiple() {
        return formLayoutMultiple;
    }

    public void setFormLayoutMultiple(FormLayoutMultiple formLayoutMultiple) {
        this.formLayoutMultiple = formLayoutMultiple;
    }

    public Long getLayoutMultipleId() {
        return layoutMultipleId;
    }

    public void setLayoutMultipleId(Long layoutMultipleId) {
        this.layoutMultipleId = layoutMultipleId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Boolean getConvertForm() {
        return convertForm;
    }

    public void setConvertForm(Boolean convertForm) {
        this.convertForm = convertForm;
    }

    public Boolean getAssignPosition() {
        return assignPosition;
    }

    public void setAssignPosition(Boolean assignPosition) {
        this.assignPosition = assignPosition;
    }

    public Integer getColNum() {
        return colNum;
    }

    public void setColNum(Integer colNum) {
        this.colNum = colNum;
    }

    public List<LayoutComponentEntity> getComps() {
        return comps;
    }

    public void setComps(List<LayoutComponentEntity> comps) {
        this.comps = comps;
    }

    public Map<String, Object> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, Object> configMap) {
        this.configMap = configMap;
    }
}

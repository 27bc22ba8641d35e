/*
 * Groups what a batch save of form fields needs: the form and module, field ids with JSON strings,
 * ready FormTableField objects, a map of child fields keyed by Long, two Boolean switches and
 * custom parameters. It can be filled through setters after the no-argument constructor, or
 * through the four-argument constructor, which covers only part of the fields.
 */
package com.zalmevel.common.form.param.field;

import com.zalmevel.common.form.physical.entity.FormTableField;
import java.util.List;
import java.util.Map;

import java.io.Serializable;

/**
 * 批量保存表单字段的参数（FormSecondServiceRest.batchSaveFormField 的入参）
 */
public class FormFieldParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;

    private String module;

    /**
     * Nothing here ties the size or order of fieldIds to fieldJsons; a caller that pairs them by
     * index must keep both lists aligned.
     */
    private List<Long> fieldIds;

    private List<String> fieldJsons;

    private List<FormTableField> fieldList;

    private Map<Long, FormTableField> childFields;

    /**
     * needNewOrder and comFormDesigner are Boolean, so each may be null as well as true or false;
     * unbox only after a null check.
     */
    private Boolean needNewOrder;

    private Boolean comFormDesigner;

    private Map<String, Object> customParam;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public List<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public List<String> getFieldJsons() {
        return fieldJsons;
    }

    public void setFieldJsons(List<String> fieldJsons) {
        this.fieldJsons = fieldJsons;
    }

    public List<FormTableField> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<FormTableField> fieldList) {
        this.fieldList = fieldList;
    }

    public Map<Long, FormTableField> getChildFields() {
        return childFields;
    }

    public void setChildFields(Map<Long, FormTableField> childFields) {
        this.childFields = childFields;
    }

    public Boolean getNeedNewOrder() {
        return needNewOrder;
    }

    public void setNeedNewOrder(Boolean needNewOrder) {
        this.needNewOrder = needNewOrder;
    }

    public Boolean getComFormDesigner() {
        return comFormDesigner;
    }

    public void setComFormDesigner(Boolean comFormDesigner) {
        this.comFormDesigner = comFormDesigner;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public FormFieldParam() {
    }

    /**
     * Takes fieldJsons before fieldIds; since one is List<String> and the other List<Long>,
     * swapped arguments fail to compile. formId, fieldList, childFields, needNewOrder and
     * comFormDesigner stay null after this constructor.
     */
    public FormFieldParam(String module, List<String> fieldJsons, List<Long> fieldIds, Map<String, Object> customParam) {
        this.module = module;
        this.fieldJsons = fieldJsons;
        this.fieldIds = fieldIds;
        this.customParam = customParam;
    }
}

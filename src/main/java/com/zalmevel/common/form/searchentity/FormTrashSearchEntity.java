/*
 * Carries the filters of a recycle-bin query as a serializable bean: one form id, lists of form
 * ids, layout ids, field types and source forms, and an order string. Every property is a plain
 * getter and setter pair with no default, so a filter that is never set stays null, and a list is
 * stored by the reference the caller passed in.
 */
package com.zalmevel.common.form.searchentity;

import java.io.Serializable;
import java.util.List;

/**
 * 回收站查询条件
 */
public class FormTrashSearchEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;

    private List<Long> formIds;

    private List<Long> layoutIds;

    private List<String> fieldTypes;

    private List<String> sourceForms;

    /**
     * Ordering is kept as a single free-form string, and nothing here parses or checks it.
     */
    private String orderData;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<Long> getFormIds() {
        return formIds;
    }

    public void setFormIds(List<Long> formIds) {
        this.formIds = formIds;
    }

    public List<Long> getLayoutIds() {
        return layoutIds;
    }

    public void setLayoutIds(List<Long> layoutIds) {
        this.layoutIds = layoutIds;
    }

    public List<String> getFieldTypes() {
        return fieldTypes;
    }

    public void setFieldTypes(List<String> fieldTypes) {
        this.fieldTypes = fieldTypes;
    }

    public List<String> getSourceForms() {
        return sourceForms;
    }

    public void setSourceForms(List<String> sourceForms) {
        this.sourceForms = sourceForms;
    }

    public String getOrderData() {
        return orderData;
    }

    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }
}

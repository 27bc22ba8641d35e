/*
 * Carries the inputs of a form data check as plain properties: the form, the data given whole (one
 * FormData or a list) or by id (one id or a list), the field ids, permission ids and effect ids,
 * and a layout id with a newLayout flag. Nothing here keeps the alternative ways of giving the
 * data apart, so several of them may be set at once, and which one counts is up to the code that
 * reads them.
 */
package com.zalmevel.common.form.searchentity;

import com.zalmevel.common.form.data.FormData;
import java.io.Serializable;
import java.util.List;

/**
 * 表单数据校验条件: 数据(或其id)、字段、权限与生效范围
 */
public class FormDataCheckEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;

    /**
     * formData and formDataId both name data to check; no setter clears the other.
     */
    private FormData formData;

    private Long formDataId;

    private List<Long> formDataIds;

    private List<FormData> formDataList;

    private List<Long> fieldIdList;

    private List<Long> permissionIds;

    /**
     * effectIds are Strings, while every other id here is a Long.
     */
    private List<String> effectIds;

    private Long multipleLayoutId;

    /**
     * newLayout is a primitive boolean, so it defaults to false and can never be null, unlike the
     * boxed properties.
     */
    private boolean newLayout;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public FormData getFormData() {
        return formData;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    public Long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
    }

    public List<Long> getFormDataIds() {
        return formDataIds;
    }

    public void setFormDataIds(List<Long> formDataIds) {
        this.formDataIds = formDataIds;
    }

    public List<FormData> getFormDataList() {
        return formDataList;
    }

    public void setFormDataList(List<FormData> formDataList) {
        this.formDataList = formDataList;
    }

    public List<Long> getFieldIdList() {
        return fieldIdList;
    }

    public void setFieldIdList(List<Long> fieldIdList) {
        this.fieldIdList = fieldIdList;
    }

    public List<Long> getPermissionIds() {
        return permissionIds;
    }

    public void setPermissionIds(List<Long> permissionIds) {
        this.permissionIds = permissionIds;
    }

    public List<String> getEffectIds() {
        return effectIds;
    }

    public void setEffectIds(List<String> effectIds) {
        this.effectIds = effectIds;
    }

    public Long getMultipleLayoutId() {
        return multipleLayoutId;
    }

    public void setMultipleLayoutId(Long multipleLayoutId) {
        this.multipleLayoutId = multipleLayoutId;
    }

    public boolean isNewLayout() {
        return newLayout;
    }

    public void setNewLayout(boolean newLayout) {
        this.newLayout = newLayout;
    }
}

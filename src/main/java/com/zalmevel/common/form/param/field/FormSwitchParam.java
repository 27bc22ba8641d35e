/*
 * Holds a form id, a sub-form id and an app id for a field switch call, each nullable and set
 * through its own setter.
 */
package com.zalmevel.common.form.param.field;

import java.io.Serializable;

/**
 * 字段开关参数
 */
public class FormSwitchParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;

    private Long subFormId;

    private String appId;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}

/*
 * Serializable carrier of a form authentication request: a module source, a form id, a scenario
 * from FormAuthenticationEnum and an open map of extra values. It can be built empty and filled
 * through setters, or filled in one step by the four-argument constructor.
 */
package com.zalmevel.common.form.param.auth;

import com.zalmevel.common.form.enums.auth.FormAuthenticationEnum;
import com.zalmevel.common.form.metadata.ModuleSource;
import java.io.Serializable;
import java.util.Map;

/**
 * 表单鉴权参数: 模块、表单与鉴权场景
 */
public class FormAuthenticationParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private ModuleSource module;

    private Long formId;

    private FormAuthenticationEnum formAuthenticationEnum;

    /**
     * Free-form values by key; the map passed in is kept as the same reference rather than copied,
     * and it may be null.
     */
    private Map<String, Object> customParam;

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public FormAuthenticationEnum getFormAuthenticationEnum() {
        return formAuthenticationEnum;
    }

    public void setFormAuthenticationEnum(FormAuthenticationEnum formAuthenticationEnum) {
        this.formAuthenticationEnum = formAuthenticationEnum;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public FormAuthenticationParam() {
    }

    /**
     * Assigns the four arguments as given, with no null checks.
     */
    public FormAuthenticationParam(ModuleSource module, Long formId, FormAuthenticationEnum formAuthenticationEnum,
                                   Map<String, Object> customParam) {
        this.module = module;
        this.formId = formId;
        this.formAuthenticationEnum = formAuthenticationEnum;
        this.customParam = customParam;
    }
}

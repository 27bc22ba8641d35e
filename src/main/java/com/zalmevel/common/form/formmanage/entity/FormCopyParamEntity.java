/*
 * Collects the shared parameters of one form copy in one place. These are the source form id and
 * module, the new name, type and target module, the acting employee, the new form once it exists,
 * an org id, free-form extra parameters and the copy configuration. Jackson writes both Long ids
 * as strings through ToStringSerializer.
 */
package com.zalmevel.common.form.formmanage.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单复制（公共参数处理）
 *
 */
public class FormCopyParamEntity implements Serializable {

    private static final long serialVersionUID = 1827575561094592280L;

    /**
     * 源表单Id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    /**
     * 新表单名称
     */
    private String newFormName;


    /**
     * 表单类型
     */
    private FormType newFormType;

    /**
     * 目标模块
     */
    private ModuleSource newModule;

    /**
     * 原始表单模块
     */
    private ModuleSource sourceModule;

    /**
     * 当前用户
     */
    private SimpleEmployee employee;

    /**
     * 用于新表单复制
     */
    private Form newForm;

    /**
     * Written as a string like formId, so ids above 2^53 keep full precision in JavaScript
     * clients.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long orgId;

    /**
     * 其它自定义参数
     */
    private Map<String, Object> customParam = new HashMap<>();

    /**
     * 当前复制参数
     */
    private FormManageCopyConfigDto formManageCopyConfig;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getNewFormName() {
        return newFormName;
    }

    public void setNewFormName(String newFormName) {
        this.newFormName = newFormName;
    }

    public FormType getNewFormType() {
        return newFormType;
    }

    public void setNewFormType(FormType newFormType) {
        this.newFormType = newFormType;
    }

    public ModuleSource getNewModule() {
        return newModule;
    }

    public void setNewModule(ModuleSource newModule) {
        this.newModule = newModule;
    }

    public ModuleSource getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(ModuleSource sourceModule) {
        this.sourceModule = sourceModule;
    }

    public SimpleEmployee getEmployee() {
        return employee;
    }

    public void setEmployee(SimpleEmployee employee) {
        this.employee = employee;
    }

    public Form getNewForm() {
        return newForm;
    }

    /**
     * newForm stays null until the caller sets it; nothing here creates it.
     */
    public void setNewForm(Form newForm) {
        this.newForm = newForm;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public FormManageCopyConfigDto getFormManageCopyConfig() {
        return formManageCopyConfig;
    }

    public void setFormManageCopyConfig(FormManageCopyConfigDto formManageCopyConfig) {
        this.formManageCopyConfig = formManageCopyConfig;
    }

    /**
     * customParam starts as an empty HashMap, so this getter returns non-null until
     * setCustomParam(null) is called. Callers can add entries straight into the returned map.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    /**
     * Passing null here drops the non-null guarantee that the field initializer gives.
     */
    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }
}

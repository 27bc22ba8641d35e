/*
 * Records one place where a field is referenced: the referenced field's id and name, the module
 * and form that hold it, and the key and JSON config of the component that points to it. Ids are
 * kept as strings here. It can be filled through the setters after the no-argument constructor, or
 * all at once through the seven-argument constructor.
 */
package com.zalmevel.common.form.dto.msg;

import com.alibaba.fastjson.JSONObject;
import java.io.Serializable;

/**
 * 字段被引用的关系: 被引用字段、所在表单与引用方组件配置
 */
public class FormFieldBindRelDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fieldId;

    private String fieldName;

    private String module;

    private String formId;

    private String formName;

    private String componentKey;

    /**
     * The JSONObject is held by reference, so later changes to it show through here.
     */
    private JSONObject config;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public FormFieldBindRelDto() {
    }

    /**
     * Arguments are positional and all but the last are strings, so swapping two of them still
     * compiles; keep the order fieldId, fieldName, module, formId, formName, componentKey, config.
     */
    public FormFieldBindRelDto(String fieldId, String fieldName, String module, String formId, String formName,
                               String componentKey, JSONObject config) {
        this.fieldId = fieldId;
        this.fieldName = fieldName;
        this.module = module;
        this.formId = formId;
        this.formName = formName;
        this.componentKey = componentKey;
        this.config = config;
    }
}

package com.zalmevel.common.form.context;

import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;

import java.util.Map;

/**
 * What a request keeps about one form while it works on it (see {@link FormContext}).
 */
public class FormContextParam {

    private Long formId;
    /** the id of the record the form is working for (e.g. the business data of a module) */
    private Long refId;
    /** free parameters of the request (custom params of the form data, cost-time list, ...) */
    private Map<String, Object> customParam;
    /** step name to its cost, when the caller measures the cost of its steps */
    private Map<String, String> costTime;
    private Boolean cost;
    private Boolean needNewName;
    private Boolean newForm;
    private FormBaseSettingDto formBaseSettingDto;

    public FormContextParam() {
    }

    public FormContextParam(Long formId) {
        this.formId = formId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public Map<String, String> getCostTime() {
        return costTime;
    }

    public void setCostTime(Map<String, String> costTime) {
        this.costTime = costTime;
    }

    public Boolean getCost() {
        return cost;
    }

    public void setCost(Boolean cost) {
        this.cost = cost;
    }

    public Boolean getNeedNewName() {
        return needNewName;
    }

    public void setNeedNewName(Boolean needNewName) {
        this.needNewName = needNewName;
    }

    public Boolean getNewForm() {
        return newForm;
    }

    public void setNewForm(Boolean newForm) {
        this.newForm = newForm;
    }

    public FormBaseSettingDto getFormBaseSettingDto() {
        return formBaseSettingDto;
    }

    public void setFormBaseSettingDto(FormBaseSettingDto formBaseSettingDto) {
        this.formBaseSettingDto = formBaseSettingDto;
    }
}

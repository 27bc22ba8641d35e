package com.zalmevel.common.form.base;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import java.util.Map;

/**
 * Common columns of a form record that belongs to a form: the form, the referring record and custom parameters.
 */
public class FormBaseMainEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    protected Long formId;
    protected String refId;
    protected Map<String, Object> customParam;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }
}

package com.zalmevel.common.hrm.domain.privacy;

public class HrmPrivacySetting {

    private Object fieldName;
    private Long id;

    public Object getFieldName() {
        return fieldName;
    }

    public HrmPrivacySetting setFieldName(Object fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public Long getId() {
        return id;
    }

    public HrmPrivacySetting setId(Long id) {
        this.id = id;
        return this;
    }
}

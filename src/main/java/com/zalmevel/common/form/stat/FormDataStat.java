package com.zalmevel.common.form.stat;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/** The statistics entity of a form (rows are the form data). */
public class FormDataStat extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long formId;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }
}

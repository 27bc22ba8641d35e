package com.zalmevel.common.form.physical.entity;

import java.io.Serializable;

/**
 * 表单物理表的简要信息
 */
public class SimpleFormTable implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /** the form (or sub-form) the table belongs to */
    private Long formId;
    private String tableName;
    /** the (translated) name of the form or sub-form shown for the table */
    private String formName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }
}

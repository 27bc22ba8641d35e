/*
 * Carries the change log of one detail record for display: the record id, a title and description,
 * the sub-form field definitions and the sub-form data logs. Each value is read and written
 * through plain getters and setters, with no checks and no defaults.
 */
package com.zalmevel.common.form.data.log;

import com.zalmevel.common.form.metadata.field.FormField;
import java.util.List;

import java.io.Serializable;

/**
 * Log of the changes to one detail record.
 */
public class FormDataSubRecordLogDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long recordId;

    private String title;

    private String describe;

    /**
     * Nothing here checks that the logged rows use these fields, and both lists are null until
     * set.
     */
    private List<FormField> subFormFields;

    private List<SubFormDataLog> subFormDataLogs;

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<FormField> getSubFormFields() {
        return subFormFields;
    }

    public void setSubFormFields(List<FormField> subFormFields) {
        this.subFormFields = subFormFields;
    }

    public List<SubFormDataLog> getSubFormDataLogs() {
        return subFormDataLogs;
    }

    public void setSubFormDataLogs(List<SubFormDataLog> subFormDataLogs) {
        this.subFormDataLogs = subFormDataLogs;
    }
}

/*
 * Holds one field-level change log of form data: the form data, the field with its name and
 * component key, an optional sub-form row position, a content and a newContent string, and the
 * operator, source, client, version and time. FormDataLogListener passes the form data, the field
 * map and the old details to FormDataLogService.createDataLog, which returns a list of these
 * objects that is then saved through saveFormDataLog. FormDataLogDto extends this class with a
 * device and an operation type string.
 */
package com.zalmevel.common.form.data.log;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.teams.domain.user.ExternalEmployee;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Date;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * A change log record of form data.
 */
public class FormDataLog extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private FormData formData;

    private FormField formField;

    /**
     * Kept as separate strings next to formField, so a log can be read without resolving the field
     * object.
     */
    private String fieldName;

    private String componentKey;

    private SubForm subForm;

    /**
     * rowId and dataIndex locate a row inside subForm. Every member is a nullable wrapper, so a
     * main-form change can leave all three unset.
     */
    private Long rowId;

    private Long dataIndex;

    private Long recordId;

    private Long subRecordId;

    private String content;

    private String newContent;

    /**
     * These are Boolean wrappers, so null is a third state besides true and false, and unboxing
     * them without a null check throws.
     */
    private Boolean encrypted;

    private Boolean desensitized;

    /**
     * A log can name an internal SimpleEmployee, an ExternalEmployee, or both. No rule in this
     * class requires exactly one of them.
     */
    private SimpleEmployee operator;

    private ExternalEmployee externalOperator;

    /**
     * The listener copies sources and sourceId from the queued message into the FormDataLogParam
     * that it passes to saveFormDataLog.
     */
    private String sources;

    private Long sourceId;

    private String client;

    private String version;

    /**
     * The setter stores the caller's Date reference. In the listener the log date falls back to
     * the time the message is consumed when the message carries none.
     */
    private Date createTime;

    public FormData getFormData() {
        return formData;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    public FormField getFormField() {
        return formField;
    }

    public void setFormField(FormField formField) {
        this.formField = formField;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public SubForm getSubForm() {
        return subForm;
    }

    public void setSubForm(SubForm subForm) {
        this.subForm = subForm;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(Long dataIndex) {
        this.dataIndex = dataIndex;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public Long getSubRecordId() {
        return subRecordId;
    }

    public void setSubRecordId(Long subRecordId) {
        this.subRecordId = subRecordId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNewContent() {
        return newContent;
    }

    public void setNewContent(String newContent) {
        this.newContent = newContent;
    }

    public Boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }

    public Boolean getDesensitized() {
        return desensitized;
    }

    public void setDesensitized(Boolean desensitized) {
        this.desensitized = desensitized;
    }

    public SimpleEmployee getOperator() {
        return operator;
    }

    public void setOperator(SimpleEmployee operator) {
        this.operator = operator;
    }

    public ExternalEmployee getExternalOperator() {
        return externalOperator;
    }

    public void setExternalOperator(ExternalEmployee externalOperator) {
        this.externalOperator = externalOperator;
    }

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}

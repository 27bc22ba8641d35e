/*
 * Carries one data-relation setting to the front end. It holds its own id, the field it belongs
 * to, the expression (id and name) it uses, a monitor type and monitored fields, the date type and
 * format, and the relate field and data table. It also holds the form, the layout version, a rank
 * and a set of field ids. Ids are boxed Longs and can be null, while relateMultiple and rank are
 * primitives.
 */
package com.zalmevel.common.form.dto.relate;

import java.io.Serializable;
import java.util.Set;

/**
 * 数据关联配置(前端用): FormDataRelateConfig 的配置项
 */
public class FormDataRelateConfigDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    private Long fieldId;

    private Long expressId;

    private String expressName;

    private String monitorType;

    private String dateType;

    private String format;

    /**
     * A single string, unlike the fieldIds set below; this class neither splits nor parses it.
     */
    private String monitorFields;

    private String relateField;

    private String relateDataTable;

    /**
     * Primitive, so an unset value reads as false rather than null.
     */
    private boolean relateMultiple;

    private Long layoutVersionId;

    private Long formId;

    /**
     * Primitive int, so an unset rank reads as 0 and cannot be told apart from an explicit 0.
     */
    private int rank;

    /**
     * A set of string ids, so duplicates collapse into one; the set is held by reference.
     */
    private Set<String> fieldIds;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getExpressId() {
        return expressId;
    }

    public void setExpressId(Long expressId) {
        this.expressId = expressId;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(String monitorType) {
        this.monitorType = monitorType;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getMonitorFields() {
        return monitorFields;
    }

    public void setMonitorFields(String monitorFields) {
        this.monitorFields = monitorFields;
    }

    public String getRelateField() {
        return relateField;
    }

    public void setRelateField(String relateField) {
        this.relateField = relateField;
    }

    public String getRelateDataTable() {
        return relateDataTable;
    }

    public void setRelateDataTable(String relateDataTable) {
        this.relateDataTable = relateDataTable;
    }

    public boolean isRelateMultiple() {
        return relateMultiple;
    }

    public void setRelateMultiple(boolean relateMultiple) {
        this.relateMultiple = relateMultiple;
    }

    public Long getLayoutVersionId() {
        return layoutVersionId;
    }

    public void setLayoutVersionId(Long layoutVersionId) {
        this.layoutVersionId = layoutVersionId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public Set<String> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(Set<String> fieldIds) {
        this.fieldIds = fieldIds;
    }
}

/*
 * Carries the conditions of a form data search as plain properties: the form, a list of data ids
 * or one data id, row ids, fields, a list of statuses, a field delete flag and Boolean switches
 * for fields and option content. Most properties are boxed or lists and stay null until set;
 * containsDataDetails is a primitive and defaults to false, and containsOptionContent starts as
 * false through its initialiser.
 */
package com.zalmevel.common.form.searchentity;

import java.io.Serializable;
import java.util.List;

/**
 * Search of form data.
 */
public class FormDataSearchEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The form whose data is searched. */
    private Long formId;
    /** The ids of the form data to find. */
    private List<Long> dataIds;
    /** Whether the rows of the detail (sub) forms come along. */
    private boolean containsDataDetails;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<Long> getDataIds() {
        return dataIds;
    }

    public void setDataIds(List<Long> dataIds) {
        this.dataIds = dataIds;
    }

    public boolean isContainsDataDetails() {
        return containsDataDetails;
    }

    public void setContainsDataDetails(boolean containsDataDetails) {
        this.containsDataDetails = containsDataDetails;
    }

    /** The fields the search is limited to. */
    private List<Long> fieldIds;

    public List<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    /**
     * dataId names a single data entry beside the dataIds list; nothing here ties the two together
     * or checks that they agree.
     */
    private Long dataId;

    private List<Long> rowIds;

    /**
     * ftStatusList holds Integer states; the values it may take are not defined here.
     */
    private List<Integer> ftStatusList;

    /**
     * fieldIsDelete is boxed, so null means no value was given for it.
     */
    private Integer fieldIsDelete;

    private Boolean needField;

    /** False unless asked (the record search unboxes it). */
    private Boolean containsOptionContent = false;

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public List<Long> getRowIds() {
        return rowIds;
    }

    public void setRowIds(List<Long> rowIds) {
        this.rowIds = rowIds;
    }

    public List<Integer> getFtStatusList() {
        return ftStatusList;
    }

    public void setFtStatusList(List<Integer> ftStatusList) {
        this.ftStatusList = ftStatusList;
    }

    public Integer getFieldIsDelete() {
        return fieldIsDelete;
    }

    public void setFieldIsDelete(Integer fieldIsDelete) {
        this.fieldIsDelete = fieldIsDelete;
    }

    public Boolean getNeedField() {
        return needField;
    }

    public void setNeedField(Boolean needField) {
        this.needField = needField;
    }

    public Boolean getContainsOptionContent() {
        return containsOptionContent;
    }

    /**
     * Passing null undoes the false default, so after this call the property can be null again.
     */
    public void setContainsOptionContent(Boolean containsOptionContent) {
        this.containsOptionContent = containsOptionContent;
    }
}

package com.zalmevel.common.form.stat;

import com.zalmevel.common.form.physical.entity.FormTableField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * The columns a data list shows and keyword searches look in: field ids (or, once moved onto the
 * physical tables, their column names) and columns of the form data itself, each comma separated.
 */
public class FormDataColumnQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;
    private Long employeeId;
    private String fieldIds;
    private String columnNames;
    private List<FormTableField> formTableFields;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(String fieldIds) {
        this.fieldIds = fieldIds;
    }

    public String getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(String columnNames) {
        this.columnNames = columnNames;
    }

    public List<FormTableField> getFormTableFields() {
        return formTableFields;
    }

    public void setFormTableFields(List<FormTableField> formTableFields) {
        this.formTableFields = formTableFields;
    }

    /** The field ids (or physical columns) one by one. */
    public List<String> getFieldList() {
        return split(fieldIds);
    }

    /** The form data columns one by one. */
    public List<String> getColumnList() {
        return split(columnNames);
    }

    private static List<String> split(String joined) {
        if (StringUtils.isBlank(joined)) {
            return new ArrayList<>();
        }
        return Arrays.stream(joined.split(",")).map(String::trim).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
    }
}

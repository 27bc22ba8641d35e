// Stands in for the e-builder data source's field of a logic table: its id, name, shown text, type and, for choices,
// the options as child fields; whether it is a field of the main table, a browser field's parameters and its
// extra configuration (JSON).
package com.zalmevel.ebuilder.datasource.api.entity;

import com.zalmevel.ebuilder.datasource.api.enums.FieldType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LogicField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String field;
    private String fieldText;
    /** The field type's name (a FieldType name). */
    private String fieldType;
    private long lableId;
    private String tableId;
    private String module;
    private String componentKey;
    private boolean multiSelect;
    private List<LogicField> childFields;
    private boolean mainField;
    private Map<String, Object> browserParams;
    private String fieldConfig;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getFieldText() {
        return fieldText;
    }

    public void setFieldText(String fieldText) {
        this.fieldText = fieldText;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setFieldType(FieldType fieldType) {
        this.fieldType = fieldType == null ? null : fieldType.name();
    }

    public long getLableId() {
        return lableId;
    }

    public void setLableId(long lableId) {
        this.lableId = lableId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public List<LogicField> getChildFields() {
        return childFields;
    }

    public void setChildFields(List<LogicField> childFields) {
        this.childFields = childFields;
    }

    public boolean isMainField() {
        return mainField;
    }

    public void setMainField(boolean mainField) {
        this.mainField = mainField;
    }

    public Map<String, Object> getBrowserParams() {
        return browserParams;
    }

    public void setBrowserParams(Map<String, Object> browserParams) {
        this.browserParams = browserParams;
    }

    public String getFieldConfig() {
        return fieldConfig;
    }

    public void setFieldConfig(String fieldConfig) {
        this.fieldConfig = fieldConfig;
    }
}

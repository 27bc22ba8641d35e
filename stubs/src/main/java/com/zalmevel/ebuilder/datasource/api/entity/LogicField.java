// Stands in for the e-builder data source's field of a logic table: its id, name, shown text, type and, for choices,
// the options as child fields; whether it is a field of the main table, a browser field's parameters and its
// extra configuration (JSON).
package com.zalmevel.ebuilder.datasource.api.entity;

import com.zalmevel.ebuilder.datasource.api.enums.FieldClassificationEnum;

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

    private String table;

    private String dbFieldType;

    private String parentId;

    private Map<String, String> moduleType;

    private Map<String, Object> formInfo;

    private String subTableId;

    private String subTableText;

    private String usage;

    private Boolean comboSelect;

    private Boolean deleteType;

    private FieldClassificationEnum fieldClassification;

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getDbFieldType() {
        return dbFieldType;
    }

    public void setDbFieldType(String dbFieldType) {
        this.dbFieldType = dbFieldType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Map<String, String> getModuleType() {
        return moduleType;
    }

    public void setModuleType(Map<String, String> moduleType) {
        this.moduleType = moduleType;
    }

    public Map<String, Object> getFormInfo() {
        return formInfo;
    }

    public void setFormInfo(Map<String, Object> formInfo) {
        this.formInfo = formInfo;
    }

    public String getSubTableId() {
        return subTableId;
    }

    public void setSubTableId(String subTableId) {
        this.subTableId = subTableId;
    }

    public String getSubTableText() {
        return subTableText;
    }

    public void setSubTableText(String subTableText) {
        this.subTableText = subTableText;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public Boolean getComboSelect() {
        return comboSelect;
    }

    public void setComboSelect(Boolean comboSelect) {
        this.comboSelect = comboSelect;
    }

    public Boolean getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Boolean deleteType) {
        this.deleteType = deleteType;
    }

    public FieldClassificationEnum getFieldClassification() {
        return fieldClassification;
    }

    public void setFieldClassification(FieldClassificationEnum fieldClassification) {
        this.fieldClassification = fieldClassification;
    }
}

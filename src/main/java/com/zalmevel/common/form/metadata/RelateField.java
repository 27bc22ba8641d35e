/*
 * Serializable relate (linked data) setting of one field: ids and a key naming it, the module it
 * reads, three boxed flags, a free-form component map, sub-ids and the task-type fields of other
 * forms. Getters and setters pass references straight through.
 */
package com.zalmevel.common.form.metadata;

import java.util.List;
import java.util.Map;

import java.io.Serializable;

/**
 * Relate (linked data) setting of a field.
 */
public class RelateField implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;

    private String id;

    private String fieldId;

    private String module;

    /**
     * The three flags are boxed Booleans that start null, so callers should treat null apart from
     * false, for example with Boolean.TRUE.equals.
     */
    private Boolean isMultiple;

    private Boolean isComplex;

    private Boolean isField;

    /**
     * Values must be serializable for this object to serialize; a value that is not makes
     * writeObject throw NotSerializableException.
     */
    private Map<String, Object> component;

    private List<String> subIds;

    /**
     * Each SimpleField carries a field id and the id of the form it belongs to.
     */
    private List<SimpleField> taskTypes;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Boolean getIsMultiple() {
        return isMultiple;
    }

    public void setIsMultiple(Boolean isMultiple) {
        this.isMultiple = isMultiple;
    }

    public Boolean getIsComplex() {
        return isComplex;
    }

    public void setIsComplex(Boolean isComplex) {
        this.isComplex = isComplex;
    }

    public Boolean getIsField() {
        return isField;
    }

    public void setIsField(Boolean isField) {
        this.isField = isField;
    }

    public Map<String, Object> getComponent() {
        return component;
    }

    public void setComponent(Map<String, Object> component) {
        this.component = component;
    }

    public List<String> getSubIds() {
        return subIds;
    }

    public void setSubIds(List<String> subIds) {
        this.subIds = subIds;
    }

    public List<SimpleField> getTaskTypes() {
        return taskTypes;
    }

    public void setTaskTypes(List<SimpleField> taskTypes) {
        this.taskTypes = taskTypes;
    }
}

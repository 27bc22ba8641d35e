/*
 * Serializable holder of one context field: its key, display name, type and the category it
 * belongs to. It has only plain getters and setters, with no checks, so any value may be null.
 */
package com.zalmevel.common.formula.core.bean;

import java.io.Serializable;

/**
 * 上下文固定字段: a fixed field of a context category (节点操作者数据, 请求数据).
 */
public class ContextFieldBean implements Serializable {

    private String fieldKey;

    private String fieldName;

    private String fieldType;

    private String fieldCategory;

    public String getFieldKey() { return fieldKey; }
    public void setFieldKey(String fieldKey) { this.fieldKey = fieldKey; }
    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public String getFieldType() { return fieldType; }
    public void setFieldType(String fieldType) { this.fieldType = fieldType; }
    public String getFieldCategory() { return fieldCategory; }
    public void setFieldCategory(String fieldCategory) { this.fieldCategory = fieldCategory; }
}

/*
 * Holds one serializable pre-check entry for a form field. The entry pairs an import id with a
 * current id and table name, and records a dependOnCurrent flag and error code text. Further
 * entries can nest either as a list of children or as a single child, so trees of any depth can be
 * built. It also carries a complex field id with a list of sub-field ids. There are no defaults or
 * validation, so every object field starts null and dependOnCurrent starts false.
 */
package com.zalmevel.common.form.install.extend;

import java.io.Serializable;
import java.util.List;

public class FormFieldPreCheckHandleDto implements Serializable {


    /**
     * This fixed value must stay unchanged, or instances serialized earlier will no longer
     * deserialize.
     */
    private static final long serialVersionUID = 4064133865912070223L;

    /**
     * 导入id
     */
    private String importId;
    /**
     * 当前id
     */
    private String currentId;
    /**
     * 表名
     */
    private String tableName;
    /**
     * 是否依赖于当前
     */
    private boolean dependOnCurrent;
    /**
     * 错误信息
     */
    private String errorCodeInfo;
    /**
     * 子项列表
     */
    private List<FormFieldPreCheckHandleDto> children;

    /**
     * 子项
     */
    private FormFieldPreCheckHandleDto child;

    /**
     * There is no default list, so this stays null until setComplexSubFieldIds is called.
     */
    private List<String> complexSubFieldIds;

    private String complexFieldId;

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isDependOnCurrent() {
        return dependOnCurrent;
    }

    public void setDependOnCurrent(boolean dependOnCurrent) {
        this.dependOnCurrent = dependOnCurrent;
    }

    public String getErrorCodeInfo() {
        return errorCodeInfo;
    }

    public void setErrorCodeInfo(String errorCodeInfo) {
        this.errorCodeInfo = errorCodeInfo;
    }

    public List<FormFieldPreCheckHandleDto> getChildren() {
        return children;
    }

    public void setChildren(List<FormFieldPreCheckHandleDto> children) {
        this.children = children;
    }

    public FormFieldPreCheckHandleDto getChild() {
        return child;
    }

    public void setChild(FormFieldPreCheckHandleDto child) {
        this.child = child;
    }

    public List<String> getComplexSubFieldIds() {
        return complexSubFieldIds;
    }

    public void setComplexSubFieldIds(List<String> complexSubFieldIds) {
        this.complexSubFieldIds = complexSubFieldIds;
    }

    public String getComplexFieldId() {
        return complexFieldId;
    }

    public void setComplexFieldId(String complexFieldId) {
        this.complexFieldId = complexFieldId;
    }
}

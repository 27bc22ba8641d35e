/*
 * Holds the filters and paging of a form field browse dialog: the forms and field types offered as
 * tabs, the field name or data key to search for, and the form, table and field type. Lists of
 * component keys, browse modules, browse types and sub-form ids narrow the result further. It is a
 * plain bean whose fields are set and read only through its accessors, and its formId takes over
 * the inherited form id accessors.
 */
package com.zalmevel.common.form.browser.param;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.browser.enums.FieldTypeEnum;

import java.util.List;

/**
 * 表单Filed浏览框参数类
 */
public class FormFieldBrowserParam extends FormBaseRefParam {


    private static final long serialVersionUID = -9077043375259136669L;
    private List<Long> tabFormIds;
    private List<FieldTypeEnum> tabFieldTypeEnums;
    private String fieldName;
    private String fieldDataKey;
    /**
     * Declared here and used by the overridden getFormId and setFormId, so this class keeps its
     * form id in this field.
     */
    private Long formId;
    private Long tableId;
    /**
     * A single field type, beside the tabFieldTypeEnums list; both are null until set.
     */
    private FieldTypeEnum fieldTypeEnum;
    /**
     * Boxed Boolean, null until set, so unboxing it needs a null check.
     */
    private Boolean allTable;
    /**
     * Primitive ints, so pageNo and pageSize are 0 when never set rather than null.
     */
    private int pageNo;
    private int pageSize;
    private List<String> componentKeys;
    private List<String> browserModules;
    private List<String> browserTypes;
    private List<Long> subFormIds;


    public List<Long> getTabFormIds() {
        return tabFormIds;
    }

    public void setTabFormIds(List<Long> tabFormIds) {
        this.tabFormIds = tabFormIds;
    }


    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldDataKey() {
        return fieldDataKey;
    }

    public void setFieldDataKey(String fieldDataKey) {
        this.fieldDataKey = fieldDataKey;
    }


    @Override
    public Long getFormId() {
        return formId;
    }

    @Override
    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public FieldTypeEnum getFieldTypeEnum() {
        return fieldTypeEnum;
    }

    public void setFieldTypeEnum(FieldTypeEnum fieldTypeEnum) {
        this.fieldTypeEnum = fieldTypeEnum;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    public List<FieldTypeEnum> getTabFieldTypeEnums() {
        return tabFieldTypeEnums;
    }

    public void setTabFieldTypeEnums(List<FieldTypeEnum> tabFieldTypeEnums) {
        this.tabFieldTypeEnums = tabFieldTypeEnums;
    }

    public Boolean getAllTable() {
        return allTable;
    }

    public void setAllTable(Boolean allTable) {
        this.allTable = allTable;
    }

    public List<String> getComponentKeys() {
        return componentKeys;
    }

    public void setComponentKeys(List<String> componentKeys) {
        this.componentKeys = componentKeys;
    }

    public List<String> getBrowserModules() {
        return browserModules;
    }

    public void setBrowserModules(List<String> browserModules) {
        this.browserModules = browserModules;
    }

    public List<String> getBrowserTypes() {
        return browserTypes;
    }

    public void setBrowserTypes(List<String> browserTypes) {
        this.browserTypes = browserTypes;
    }

    public List<Long> getSubFormIds() {
        return subFormIds;
    }

    public void setSubFormIds(List<Long> subFormIds) {
        this.subFormIds = subFormIds;
    }
}

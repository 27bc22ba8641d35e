/*
 * One layout sheet read from an Excel import: a string id, the sheet's name, and a map of its
 * fields keyed by string with untyped values. The map is stored by reference, so a caller that
 * changes it after setFields changes this object too.
 */
package com.zalmevel.common.form.dto.layout;

import java.io.Serializable;
import java.util.Map;

/**
 * 从Excel导入的布局sheet
 */
public class FormLayoutImportDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String sheetName;

    private Map<String, Object> fields;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    public void setFields(Map<String, Object> fields) {
        this.fields = fields;
    }
}

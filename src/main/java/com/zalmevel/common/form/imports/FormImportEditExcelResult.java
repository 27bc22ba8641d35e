/*
 * Extends the edit-import parameters with what a read spreadsheet yields: the form name, a list of
 * title cells and a list of row data, so one object carries both the request fields and the parsed
 * sheet.
 */
package com.zalmevel.common.form.imports;

import com.zalmevel.common.form.excel.CellData;
import com.zalmevel.common.form.excel.RowData;
import com.zalmevel.common.form.param.form.imports.FormImportEditExcelParam;

import java.io.Serializable;
import java.util.List;

public class FormImportEditExcelResult extends FormImportEditExcelParam implements Serializable {
    private static final long serialVersionUID = -5893166215457284828L;

    /** 表单名称*/
    private String formName;

    /** 标题*/
    private List<CellData> titleList;

    /** 内容*/
    private List<RowData> rowDatas;

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    /**
     * Returns the list as stored, so changes made through it change this result; it stays null
     * until setTitleList is called.
     */
    public List<CellData> getTitleList() {
        return titleList;
    }

    public void setTitleList(List<CellData> titleList) {
        this.titleList = titleList;
    }

    public List<RowData> getRowDatas() {
        return rowDatas;
    }

    public void setRowDatas(List<RowData> rowDatas) {
        this.rowDatas = rowDatas;
    }
}

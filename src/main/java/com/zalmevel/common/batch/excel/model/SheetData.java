/*
 * ExcelUtil.getSheetDataList fills this and adds a SheetData to its result only when the rows list
 * is non-empty.
 */
package com.zalmevel.common.batch.excel.model;

import com.zalmevel.common.batch.excel.RowData;

import java.io.Serializable;
import java.util.List;

/**
 * One sheet read from a workbook: its name, its position in the workbook, its width in columns and
 * its rows.
 */
public class SheetData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * The sheet's position in the workbook, not in the returned list.
     */
    private int sheetIndex;
    /**
     * Set from ExcelUtil.getMaxColumnIndex, which gives a column count: a widest row using columns
     * 0 to 4 gives 5.
     */
    private int maxColumnIndex;
    private List<RowData> rows;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public int getMaxColumnIndex() {
        return maxColumnIndex;
    }

    public void setMaxColumnIndex(int maxColumnIndex) {
        this.maxColumnIndex = maxColumnIndex;
    }

    public List<RowData> getRows() {
        return rows;
    }

    public void setRows(List<RowData> rows) {
        this.rows = rows;
    }
}

/*
 * Pairs a column index with a cell value. ExcelUtil.getRowDatas sets the cell's own column index,
 * or the loop's column with "" when the cell is missing.
 */
package com.zalmevel.common.batch.excel;

import java.io.Serializable;

/**
 * One cell read from a sheet: its column and its value.
 */
public class CellData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so the no-argument constructor leaves it 0.
     */
    private int columnIndex;
    private Object data;

    public CellData() {
    }

    public CellData(int columnIndex, Object data) {
        this.columnIndex = columnIndex;
        this.data = data;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

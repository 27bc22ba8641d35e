package com.zalmevel.common.batch.excel;

import java.io.Serializable;
import java.util.List;

/**
 * One row read from a sheet: its row number and its cells.
 */
public class RowData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int rowIndex;
    private List<CellData> cells;

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public List<CellData> getCells() {
        return cells;
    }

    public void setCells(List<CellData> cells) {
        this.cells = cells;
    }
}

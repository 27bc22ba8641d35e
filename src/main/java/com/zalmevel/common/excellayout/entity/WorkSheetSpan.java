package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;

/**
 * Merged cells of an excel layout sheet: the top-left cell and how many rows and columns it
 * covers.
 */
public class WorkSheetSpan implements Serializable {
    private static final long serialVersionUID = 1L;

    private int row;
    private int col;
    private int rowCount;
    private int colCount;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColCount() {
        return colCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }
}

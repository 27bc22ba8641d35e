package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;

/**
 * A styled cell of an excel layout sheet, at its row and column (0-based, as text).
 */
public class WorkSheetCell implements Serializable {
    private static final long serialVersionUID = 1L;

    private String row;
    private String col;
    private WorkSheetCellStyle style;

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getCol() {
        return col;
    }

    public void setCol(String col) {
        this.col = col;
    }

    public WorkSheetCellStyle getStyle() {
        return style;
    }

    public void setStyle(WorkSheetCellStyle style) {
        this.style = style;
    }
}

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
    /** The cell's own marks (hidden, extra style). */
    private WorkSheetCellTag tag;
    /** The text the cell shows when no component is put in it. */
    private String value;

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

    public WorkSheetCellTag getTag() {
        return tag;
    }

    public void setTag(WorkSheetCellTag tag) {
        this.tag = tag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

/*
 * Holds the drawing style of one layout cell: a WorkSheetCellBorder for each side, a background
 * colour, a horizontal alignment, and an optional map that says what the cell holds when it is not
 * plain text. Values are stored exactly as set.
 */
package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;

/**
 * The style of an excel-layout cell: its four borders, background colour and horizontal alignment
 * (0 left).
 */
public class WorkSheetCellStyle implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each side is its own object with a colour and a line style, and a side that is never set
     * stays null.
     */
    private WorkSheetCellBorder borderTop;
    private WorkSheetCellBorder borderLeft;
    private WorkSheetCellBorder borderBottom;
    private WorkSheetCellBorder borderRight;
    private String backColor;
    /**
     * Boxed, so an alignment that was never set reads as null rather than 0 (left). Its accessors
     * are named gethAlign and sethAlign.
     */
    private Integer hAlign;
    /** What the cell holds when it is no plain text: comId (a layout component) or type (a detail-table cell). */
    private java.util.Map<String, Object> cellType;

    public WorkSheetCellBorder getBorderTop() {
        return borderTop;
    }

    public void setBorderTop(WorkSheetCellBorder borderTop) {
        this.borderTop = borderTop;
    }

    public WorkSheetCellBorder getBorderLeft() {
        return borderLeft;
    }

    public void setBorderLeft(WorkSheetCellBorder borderLeft) {
        this.borderLeft = borderLeft;
    }

    public WorkSheetCellBorder getBorderBottom() {
        return borderBottom;
    }

    public void setBorderBottom(WorkSheetCellBorder borderBottom) {
        this.borderBottom = borderBottom;
    }

    public WorkSheetCellBorder getBorderRight() {
        return borderRight;
    }

    public void setBorderRight(WorkSheetCellBorder borderRight) {
        this.borderRight = borderRight;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public Integer gethAlign() {
        return hAlign;
    }

    public void sethAlign(Integer hAlign) {
        this.hAlign = hAlign;
    }

    /**
     * Returns the stored map itself, so entries a caller adds or removes change this style.
     */
    public java.util.Map<String, Object> getCellType() {
        return cellType;
    }

    public void setCellType(java.util.Map<String, Object> cellType) {
        this.cellType = cellType;
    }
}

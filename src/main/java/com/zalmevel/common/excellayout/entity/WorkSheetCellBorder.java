package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;

/**
 * One border of an excel-layout cell: its colour and line style (1 a thin line).
 */
public class WorkSheetCellBorder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String color;
    private int style;

    public WorkSheetCellBorder() {
    }

    public WorkSheetCellBorder(String color, int style) {
        this.color = color;
        this.style = style;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}

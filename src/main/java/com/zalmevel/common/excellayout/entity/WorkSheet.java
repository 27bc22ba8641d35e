/*
 * Holds one sheet of an excel layout as plain serializable state: row and column settings, merged
 * ranges, styled cells, and separate row and column counts. Each setter stores what it is given,
 * with no check or copy.
 */
package com.zalmevel.common.excellayout.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A sheet of an excel layout (the form designer's grid): its rows, columns, merged cells, styled
 * cells and size.
 */
public class WorkSheet implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The lists are kept as passed, not copied. A caller that changes a list after setting it
     * changes this sheet too.
     */
    private List<WorkSheetRow> rows;
    private List<WorkSheetColumn> columns;
    private List<WorkSheetSpan> spans;
    private List<WorkSheetCell> cells;
    /**
     * Set on its own: nothing here keeps rowCount equal to the size of rows, or columnCount equal
     * to the size of columns.
     */
    private int rowCount;
    private int columnCount;

    public List<WorkSheetRow> getRows() {
        return rows;
    }

    public void setRows(List<WorkSheetRow> rows) {
        this.rows = rows;
    }

    public List<WorkSheetColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<WorkSheetColumn> columns) {
        this.columns = columns;
    }

    public List<WorkSheetSpan> getSpans() {
        return spans;
    }

    public void setSpans(List<WorkSheetSpan> spans) {
        this.spans = spans;
    }

    public List<WorkSheetCell> getCells() {
        return cells;
    }

    public void setCells(List<WorkSheetCell> cells) {
        this.cells = cells;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }
}

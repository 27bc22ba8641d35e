/*
 * Holds one cell read from an imported sheet: its column, the value read and, when the reader had
 * one, the component config used to read it. ExcelUtil builds these cells when it reads rows and
 * columns.
 */
package com.zalmevel.common.form.excel;

import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import java.io.Serializable;

/**
 * One cell of an imported sheet: its column, value and the field settings it is read with.
 */
public class CellData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is the cell's own column index, or the loop column when the cell was missing or could
     * not be read.
     */
    private int columnIndex;
    /**
     * The value can be a String, Double, Boolean, an empty string or null, depending on the cell
     * type and the read path.
     */
    private Object data;
    /**
     * This is null when the cell was built with the two-argument constructor, which happens when
     * no column configs were given.
     */
    private ComponentConfigDto componentConfig;

    public CellData() {
    }

    public CellData(int columnIndex, Object data) {
        this.columnIndex = columnIndex;
        this.data = data;
    }

    public CellData(int columnIndex, Object data, ComponentConfigDto componentConfig) {
        this(columnIndex, data);
        this.componentConfig = componentConfig;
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

    public ComponentConfigDto getComponentConfig() {
        return componentConfig;
    }

    public void setComponentConfig(ComponentConfigDto componentConfig) {
        this.componentConfig = componentConfig;
    }
}

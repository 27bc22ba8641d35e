/*
 * Serializable bean describing one header column: its name, component key, zero-based column index
 * and format string, each exposed through a plain getter and setter that store values without
 * validation.
 */
package com.zalmevel.common.batch.excel.model;

import java.io.Serializable;

/**
 * header详细信息
 */
@Deprecated
public class ColumnData implements Serializable {

    /**
     * Fixed version id keeps serialized instances compatible across class changes; changing it
     * breaks deserialization of older data.
     */
    private static final long serialVersionUID = -5579721084809119367L;

    /**
     * 列编码
     */
    private String name;

    /**
     * 对应组件编码
     */
    private String componentKey;

    /**
     * 列index从0开始
     */
    private int colIndex;

    /**
     * 单元格数据类型序列化
     */
    private String formate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public int getColIndex() {
        return colIndex;
    }

    /**
     * No range check, so a negative index is stored as given.
     */
    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    public String getFormate() {
        return formate;
    }

    public void setFormate(String formate) {
        this.formate = formate;
    }
}

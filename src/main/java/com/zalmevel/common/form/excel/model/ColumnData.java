/*
 * Describes one spreadsheet column for import or export. It holds the column index, header name,
 * component key, format string, JSON config, an optional sheet index and a map of extra
 * parameters. Callers fill it through setters and read it back through getters.
 */
package com.zalmevel.common.form.excel.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ColumnData implements Serializable {

    private static final long serialVersionUID = -5579721084809119367L;

    /**
     * As a primitive int this defaults to 0 when never set, so an unset index cannot be told apart
     * from column 0.
     */
    private int colIndex;

    private String name;

    private String componentKey;

    private String formate;

    private JSONObject config;

    /**
     * Unlike colIndex, this is a boxed Integer, so it stays null until a sheet is assigned.
     */
    private Integer sheetIndex;

    private Map<String, Object> customParam;

    /**
     * The no-arg constructor starts customParam as an empty HashMap, so callers can put entries
     * straight away. setCustomParam can still replace it with any map, including null.
     */
    public ColumnData() {
        this.customParam = new HashMap<>();
    }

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

    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    public String getFormate() {
        return formate;
    }

    public void setFormate(String formate) {
        this.formate = formate;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public Integer getSheetIndex() {
        return sheetIndex;
    }

    public void setSheetIndex(Integer sheetIndex) {
        this.sheetIndex = sheetIndex;
    }


}

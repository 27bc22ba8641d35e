/*
 * Carries one source value for a calculation: the table and row ids that place it, a value key,
 * its content as a string, and the options chosen for it. Every field is plain mutable state with
 * no defaults or checks, so any of them may be null.
 */
package com.zalmevel.common.form.calculate.data;

import java.util.List;

import java.io.Serializable;

/**
 * One value of a linkage source row: the table and row it belongs to.
 */
public class FdSourceDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableId;
    private String rowId;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    private String valueKey;

    private String content;

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The options chosen for this value, stored and returned as the same list reference with no
     * copy. Each option keeps its extra data in a map.
     */
    private List<FdSourceOptionDto> optionValues;

    public List<FdSourceOptionDto> getOptionValues() {
        return optionValues;
    }

    public void setOptionValues(List<FdSourceOptionDto> optionValues) {
        this.optionValues = optionValues;
    }
}

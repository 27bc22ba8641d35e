// Stands in for the suite's Excel formula engine's run result (the engine is outside code): whether it ran, and the value.
package com.zalmevel.excel.formula.entity.parameter.standard;

import com.zalmevel.excel.formula.api.entity.SimpleExcuteResult;
import java.util.List;
import java.util.Map;

import java.io.Serializable;
import java.math.BigDecimal;

public class ExcelResult implements Serializable {

    private boolean status;
    private Object data;
    private String message;

    public static ExcelResult ok(Object data) {
        ExcelResult result = new ExcelResult();
        result.status = true;
        result.data = data;
        return result;
    }

    public static ExcelResult failed(String message) {
        ExcelResult result = new ExcelResult();
        result.message = message;
        return result;
    }

    public boolean isStatus() { return status; }
    public void setStatus(boolean status) { this.status = status; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public String getStringData() {
        return data == null ? null : String.valueOf(data);
    }

    /** The value as a number; null when it is none. */
    public BigDecimal getNumberData() {
        if (data instanceof Number) {
            return new BigDecimal(data.toString()).stripTrailingZeros();
        }
        try {
            return data == null ? null : new BigDecimal(data.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Boolean getBoolData() {
        if (data instanceof Boolean) {
            return (Boolean) data;
        }
        return data == null ? null : Boolean.valueOf(data.toString().trim());
    }

    private String formulaId;

    private String fieldId;

    private boolean hasRowData;

    private Map<String, SimpleExcuteResult> rowData;

    private List<ExcelResult> excelResultList;

    public String getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(String formulaId) {
        this.formulaId = formulaId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public boolean isHasRowData() {
        return hasRowData;
    }

    public void setHasRowData(boolean hasRowData) {
        this.hasRowData = hasRowData;
    }

    public Map<String, SimpleExcuteResult> getRowData() {
        return rowData;
    }

    public void setRowData(Map<String, SimpleExcuteResult> rowData) {
        this.rowData = rowData;
    }

    public List<ExcelResult> getExcelResultList() {
        return excelResultList;
    }

    public void setExcelResultList(List<ExcelResult> excelResultList) {
        this.excelResultList = excelResultList;
    }
}

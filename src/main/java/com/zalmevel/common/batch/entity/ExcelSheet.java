package com.zalmevel.common.batch.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalmevel.common.batch.config.LinkedHashMapDeserializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One sheet of a batch Excel file: its columns (the header: in list order, each entry's fieldName
 * the key of a row map and excelColumnName the column's title), its rows, each a map of field to
 * value, and, for imports, the rows with dates kept as read.
 */
public class ExcelSheet implements Serializable {

    private static final long serialVersionUID = 1L;

    private ExcelHeader excelHeader;
    @JSONField(deserializeUsing = LinkedHashMapDeserializer.class)
    private List<Map<String, Object>> data;
    @JSONField(deserializeUsing = LinkedHashMapDeserializer.class)
    private List<Map<String, Object>> dateDataList;

    public ExcelHeader getExcelHeader() {
        return excelHeader;
    }

    public void setExcelHeader(ExcelHeader excelHeader) {
        this.excelHeader = excelHeader;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    public List<Map<String, Object>> getDateDataList() {
        return dateDataList;
    }

    public void setDateDataList(List<Map<String, Object>> dateDataList) {
        this.dateDataList = dateDataList;
    }

}

/*
 * Bundles what one table needs in an exported PDF. It holds the form data rows, the columns to
 * show, and the cell values per row, all as independent lists that the class itself neither fills
 * nor checks against each other.
 */
package com.zalmevel.common.form.stat.domain.dataStat;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.stat.column.FieldColumn;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** A table component to put in the exported PDF: its data rows, columns and the cell values per row. */
public class DataStatExportTablePdfParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FormData> formDataList;
    private List<FieldColumn> fieldColumnList;
    /**
     * One String map per row, the same List<Map<String, String>> shape that
     * FormDataStatDao.findFormListStat returns.
     */
    private List<Map<String, String>> listStats;

    public List<FormData> getFormDataList() {
        return formDataList;
    }

    public void setFormDataList(List<FormData> formDataList) {
        this.formDataList = formDataList;
    }

    public List<FieldColumn> getFieldColumnList() {
        return fieldColumnList;
    }

    public void setFieldColumnList(List<FieldColumn> fieldColumnList) {
        this.fieldColumnList = fieldColumnList;
    }

    public List<Map<String, String>> getListStats() {
        return listStats;
    }

    public void setListStats(List<Map<String, String>> listStats) {
        this.listStats = listStats;
    }
}

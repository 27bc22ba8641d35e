/*
 * Carries the settings for saving an Excel import as a form: which sheet and header row to read,
 * the target form and table names, the separator used inside cell values, how Excel columns map to
 * fields, and extra custom values. Every getter returns the stored reference, and every setter
 * overwrites it without checks, so callers must validate values themselves. Only physicalTable,
 * isPhysicalTable, splitStr, defaultDetail and customParam get starting values; every other field
 * stays null until set.
 */
package com.zalmevel.common.form.param.form.imports;

import com.zalmevel.common.form.excel.model.ColumnData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormImportSaveExcelParam implements Serializable {


    /**
     * Fixed serialization id; changing it stops instances serialized earlier from being read back.
     */
    private static final long serialVersionUID = -8233459348125885208L;

    /**
     * Excel的sheet编号index
     */
    private Integer sheetIndex;

    /**
     * 字段名所在index
     */
    private Integer rowIndex;

    /**
     * Stored and returned unchanged; nothing in this class reads or checks it.
     */
    private String rateKey;

    /**
     * 表单名称Name
     */
    private String formName;


    /**
     * 排除任务相关内容
     * 是否是物理表单
     */
    private Boolean physicalTable = false;

    /**
     * isPhysicalTable
     */
    @Deprecated
    private Boolean isPhysicalTable = false;

    /**
     * 数据表名称
     */
    private String tableName;

    /**
     * 字段分隔符(默认为",")
     * 当字段中因存在,该符号,此处分隔符需认定为特殊符号分割,如";"
     */
    private String splitStr = ",";


    /**
     * 字段是否必填(若不存在或使用默认的流程填写人，默认为空)
     */
    private Boolean required;

    /**
     * 明细表是否勾选默认(默认为总部)
     */
    private Boolean defaultDetail = false;

    /**
     * excel字段名和字段数据库中的id映射
     */
    private List<ColumnData> columnDatas;


    /**
     * 来源表单表单id,远程引入必填
     */
    private Long sFormId;

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    /**
     * Starts as an empty HashMap, so a fresh instance's getCustomParam returns a map that can be
     * filled at once; setCustomParam(null) replaces it with null.
     */
    private Map<String, Object> customParam = new HashMap<>();


    public Integer getSheetIndex() {
        return sheetIndex;
    }

    public void setSheetIndex(Integer sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public Integer getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(Integer rowIndex) {
        this.rowIndex = rowIndex;
    }

    public String getRateKey() {
        return rateKey;
    }

    public void setRateKey(String rateKey) {
        this.rateKey = rateKey;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public Boolean getPhysicalTable() {
        return physicalTable;
    }

    /**
     * Writes only physicalTable; the deprecated isPhysicalTable field is separate and keeps its
     * own value, so code reading one flag does not see a value set through the other.
     */
    public void setPhysicalTable(Boolean physicalTable) {
        this.physicalTable = physicalTable;
    }

    @Deprecated
    public Boolean getIsPhysicalTable() {
        return isPhysicalTable;
    }

    @Deprecated
    public void setIsPhysicalTable(Boolean isPhysicalTable) {
        this.isPhysicalTable = isPhysicalTable;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSplitStr() {
        return splitStr;
    }

    /**
     * Replaces the default ","; passing null leaves no separator at all rather than restoring the
     * default.
     */
    public void setSplitStr(String splitStr) {
        this.splitStr = splitStr;
    }

    public Boolean getRequired() {
        return required;
    }

    /**
     * No default, so null here means unset and is distinct from an explicit false.
     */
    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getDefaultDetail() {
        return defaultDetail;
    }

    public void setDefaultDetail(Boolean defaultDetail) {
        this.defaultDetail = defaultDetail;
    }

    public List<ColumnData> getColumnDatas() {
        return columnDatas;
    }

    public void setColumnDatas(List<ColumnData> columnDatas) {
        this.columnDatas = columnDatas;
    }

    /**
     * The accessor names keep the lowercase s after get/set, so bean-style mappers expose the
     * property as sFormId.
     */
    public Long getsFormId() {
        return sFormId;
    }

    public void setsFormId(Long sFormId) {
        this.sFormId = sFormId;
    }
}

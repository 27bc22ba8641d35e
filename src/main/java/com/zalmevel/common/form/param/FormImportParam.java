/*
 * Gathers what an import run needs into one serializable bean. This covers the source spreadsheet
 * as a File, a byte array or a file id, along with the sheet and row position, the target form
 * details, and parsed column and row data. Getters and setters only store and return values, with
 * no checks or copies, so lists, the map and the byte array are shared with the caller.
 * defaultDetail and importData start as false, customParam as an empty HashMap and formType as
 * FormType.personal, and all other fields start as null. The plural formNames and rateKeys lists
 * sit beside the single formName and rateKey.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.excel.RowData;
import com.zalmevel.common.form.excel.model.ColumnData;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.form.imports.FormImportEditExcelParam;
import com.zalmevel.common.form.param.form.imports.FormImportSaveExcelParam;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 导入参数
 */
public class FormImportParam implements Serializable {
    private static final long serialVersionUID = -1730831482368826728L;

    private List<ColumnData> columnDatas;

    /**
     * Java serialization writes a File as its path only, so a deserialized copy refers to that
     * path on the receiving machine, not to the file's contents.
     */
    private File excel;

    /**
     * Boxed index, null until set; unboxing it for arithmetic while null throws
     * NullPointerException.
     */
    private Integer sheetIndex;

    /**
     * Boxed like sheetIndex, so null means no start row was given.
     */
    private Integer rowIndex;

    private String excelFileName;

    private String importType;

    private Long formId;

    /**
     * 表单Key
     */
    private String rateKey;

    private String formName;

    private String splitStr;


    private Boolean required;

    /**
     * Starts as false rather than null, so getDefaultDetail returns false until a caller sets
     * another value.
     */
    private Boolean defaultDetail = false;

    private Long fileId;

    private ModuleSource module;

    private Boolean importData = false;//是否导入数据

    private List<RowData> rowDatas;

    private Form form;

    private FormLayoutVersion formLayout;

    /**
     * Starts as an empty HashMap, so callers can put entries into getCustomParam() straight away;
     * setCustomParam replaces the whole map, and passing null brings back a null result.
     */
    private Map<String,Object> customParam = new HashMap<>();

    private String clientIp;

    /**
     * Raw bytes kept by reference; getData returns the same array, so writing into it changes this
     * object's content.
     */
    private byte[] data;

    /**
     * Defaults to FormType.personal, so an import that never calls setFormType uses that value.
     */
    private FormType formType = FormType.personal;

    /**
     * Edit and save Excel params are held as separate lists, each null until its setter is called.
     */
    private List<FormImportEditExcelParam> editExcelParams;

    private List<FormImportSaveExcelParam> saveExcelParams;

    private List<String> formNames;

    private List<String> rateKeys;

    public List<ColumnData> getColumnDatas() {
        return columnDatas;
    }

    public void setColumnDatas(List<ColumnData> columnDatas) {
        this.columnDatas = columnDatas;
    }

    public File getExcel() {
        return excel;
    }

    public void setExcel(File excel) {
        this.excel = excel;
    }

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

    public String getExcelFileName() {
        return excelFileName;
    }

    public void setExcelFileName(String excelFileName) {
        this.excelFileName = excelFileName;
    }

    public String getImportType() {
        return importType;
    }

    public void setImportType(String importType) {
        this.importType = importType;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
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

    public String getSplitStr() {
        return splitStr;
    }

    public void setSplitStr(String splitStr) {
        this.splitStr = splitStr;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getDefaultDetail() {
        return defaultDetail;
    }

    public void setDefaultDetail(Boolean defaultDetail) {
        this.defaultDetail = defaultDetail;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Boolean getImportData() {
        return importData;
    }

    public void setImportData(Boolean importData) {
        this.importData = importData;
    }

    public List<RowData> getRowDatas() {
        return rowDatas;
    }

    public void setRowDatas(List<RowData> rowDatas) {
        this.rowDatas = rowDatas;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public FormLayoutVersion getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(FormLayoutVersion formLayout) {
        this.formLayout = formLayout;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public FormType getFormType() {
        return formType;
    }

    public void setFormType(FormType formType) {
        this.formType = formType;
    }

    public List<FormImportEditExcelParam> getEditExcelParams() {
        return editExcelParams;
    }

    public void setEditExcelParams(List<FormImportEditExcelParam> editExcelParams) {
        this.editExcelParams = editExcelParams;
    }

    public List<FormImportSaveExcelParam> getSaveExcelParams() {
        return saveExcelParams;
    }

    public void setSaveExcelParams(List<FormImportSaveExcelParam> saveExcelParams) {
        this.saveExcelParams = saveExcelParams;
    }

    public List<String> getFormNames() {
        return formNames;
    }

    public void setFormNames(List<String> formNames) {
        this.formNames = formNames;
    }

    public List<String> getRateKeys() {
        return rateKeys;
    }

    public void setRateKeys(List<String> rateKeys) {
        this.rateKeys = rateKeys;
    }

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }
}

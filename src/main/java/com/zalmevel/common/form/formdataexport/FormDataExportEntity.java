/*
 * Holds everything an export of form data needs in one serializable object. It carries the form
 * ID, the data rows and layout versions, folder names per field, the server paths, the module and
 * the entity type. It also carries print settings such as template, target, merge flag and size,
 * print maps and file names keyed by a Long, and a watermark parameter object. Like the other
 * holder classes it has no logic beyond getters and setters, so any check on these values happens
 * in the code that fills or reads it.
 */
package com.zalmevel.common.form.formdataexport;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.eteams.file.client.param.FileWatermarkParamVo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @description 流程数据导出
 */
public class FormDataExportEntity implements Serializable {
    /**
     * Because the class is Serializable, an instance serializes only if every non-null field value
     * is itself serializable, including the FormData, FormLayoutVersion, ModuleSource and
     * FileWatermarkParamVo objects it refers to. Otherwise, writing the instance throws
     * NotSerializableException. A fixed ID lets streams written before a compatible field change
     * still be read.
     */
    private static final long serialVersionUID = -3551104001462845085L;

    /**
     * 表单ID
     */
    private Long formId;

    /**
     * 业务数据
     */
    private List<FormData> formDatas;

    /**
     * 字段布局
     */
    private List<FormLayoutVersion> formLayouts;

    /**
     * 字段ID-文件夹名称
     */
    private Map<String, String> fileFolderAddress;

    /**
     * 是否内部文件
     */
    private boolean isInFile;

    /**
     * 服务信息
     */
    private FormDataExportServer server;

    /**
     * 业务类型
     */
    private ModuleSource module;

    /**
     * 导出数据类型
     */
    private String entityType;

    /**
     * 扩展属性字段
     */
    private Map<String, Object> extParam;

    public Map<String, Object> getExtParam() {
        return extParam;
    }

    public void setExtParam(Map<String, Object> extParam) {
        this.extParam = extParam;
    }

    /**
     * 布局版本ID
     */
    private Long versionId;

    /**
     * 布局ID
     */
    private Long multiLayoutId;

    /**
     * 流程数据ID列表
     */
    private List<Long> formDataIdList;

    /**
     * 打印字段映射
     */
    private Map<String, String> printDataMap;

    /**
     * 打印填充文件名称
     */
    private String printFillFileName;

    /**
     * 打印模板ID
     */
    private Long printTemplateId;

    /**
     * 打印目标ID
     */
    private Long printTargetId;

    /**
     * 是否合并附件
     */
    private boolean printMerge;

    /**
     * 打印附件合并大小
     */
    private int printMergeSize;

    /**
     * 打印字段映射
     */
    private Map<Long, Map<String, String>> printDataMaps;

    /**
     * 打印填充文件名称
     */
    private Map<Long, String> printFillFileNameMap;

    /**
     * 是否新版布局
     */
    private boolean  newLayout;

    /**
     * 关联ID
     */
    private Long relationId;

    /**
     * The class declares no constructor, so the default one leaves every reference field null,
     * printMerge, newLayout and isInFile false, and printMergeSize 0 until the matching setter
     * runs.
     */
    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<FormData> getFormDatas() {
        return formDatas;
    }

    public void setFormDatas(List<FormData> formDatas) {
        this.formDatas = formDatas;
    }

    public List<FormLayoutVersion> getFormLayouts() {
        return formLayouts;
    }

    public void setFormLayouts(List<FormLayoutVersion> formLayouts) {
        this.formLayouts = formLayouts;
    }

    public Map<String, String> getFileFolderAddress() {
        return fileFolderAddress;
    }

    public void setFileFolderAddress(Map<String, String> fileFolderAddress) {
        this.fileFolderAddress = fileFolderAddress;
    }

    public boolean isInFile() {
        return isInFile;
    }

    public void setInFile(boolean inFile) {
        isInFile = inFile;
    }

    public FormDataExportServer getServer() {
        return server;
    }

    public void setServer(FormDataExportServer server) {
        this.server = server;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public Long getMultiLayoutId() {
        return multiLayoutId;
    }

    public void setMultiLayoutId(Long multiLayoutId) {
        this.multiLayoutId = multiLayoutId;
    }

    public List<Long> getFormDataIdList() {
        return formDataIdList;
    }

    public void setFormDataIdList(List<Long> formDataIdList) {
        this.formDataIdList = formDataIdList;
    }

    /**
     * printDataMap and printFillFileName hold a single mapping and a single file name, while
     * printDataMaps and printFillFileNameMap hold the same kinds of values keyed by a Long.
     * Nothing in this class keeps the single and keyed forms in step, so setting one form leaves
     * the other unchanged.
     */
    public Map<String, String> getPrintDataMap() {
        return printDataMap;
    }

    public void setPrintDataMap(Map<String, String> printDataMap) {
        this.printDataMap = printDataMap;
    }

    public String getPrintFillFileName() {
        return printFillFileName;
    }

    public void setPrintFillFileName(String printFillFileName) {
        this.printFillFileName = printFillFileName;
    }

    public Long getPrintTemplateId() {
        return printTemplateId;
    }

    public void setPrintTemplateId(Long printTemplateId) {
        this.printTemplateId = printTemplateId;
    }
    public Long getPrintTargetId() {
        return printTargetId;
    }

    public void setPrintTargetId(Long printTargetId) {
        this.printTargetId = printTargetId;
    }
    /**
     * This boolean accessor, like the one for newLayout, uses the get prefix rather than is.
     * JavaBeans introspection accepts either form for a boolean, so this still exposes a property
     * named printMerge.
     */
    public boolean getPrintMerge() {
        return printMerge;
    }

    public void setPrintMerge(boolean printMerge) {
        this.printMerge = printMerge;
    }

    /**
     * printMergeSize is a primitive int, so an object that never had it set reads 0 rather than
     * null, and a caller cannot tell an explicit 0 from an unset value.
     */
    public int getPrintMergeSize() {
        return printMergeSize;
    }

    public void setPrintMergeSize(int printMergeSize) {
        this.printMergeSize = printMergeSize;
    }

    public Map<Long, Map<String, String>> getPrintDataMaps() {
        return printDataMaps;
    }

    public void setPrintDataMaps(Map<Long, Map<String, String>> printDataMaps) {
        this.printDataMaps = printDataMaps;
    }

    public Map<Long, String> getPrintFillFileNameMap() {
        return printFillFileNameMap;
    }

    public void setPrintFillFileNameMap(Map<Long, String> printFillFileNameMap) {
        this.printFillFileNameMap = printFillFileNameMap;
    }

    public boolean getNewLayout() {
        return newLayout;
    }

    public void setNewLayout(boolean newLayout) {
        this.newLayout = newLayout;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    public FileWatermarkParamVo getFileWatermarkParam() {
        return fileWatermarkParam;
    }

    public void setFileWatermarkParam(FileWatermarkParamVo fileWatermarkParam) {
        this.fileWatermarkParam = fileWatermarkParam;
    }

    /**
     * 水印参数
     */
    private FileWatermarkParamVo fileWatermarkParam;

}

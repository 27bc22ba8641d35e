/*
 * Carries the inputs for saving or changing form data: the FormData itself, its module, the sub
 * form it belongs to, the acting employee, file handling flags, encryption field ids, compare-log
 * flags and ids of data to delete. Every member is a plain field with a getter and setter, and
 * fields are declared among the accessors rather than in one block, which does not affect
 * behaviour. Only customParam starts non-null, as an empty HashMap; the primitive flags copyFile
 * and local start false and every other field starts null.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FileDetail;
import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 传入的参数对象
 *
 */
public class FormDataParam implements Serializable {
    /**
     * Shared with FormDataMatchRowDatasParam and FormDataShowContentParam; changing it breaks
     * deserialization of earlier instances.
     */
    private static final long serialVersionUID = -2815286386625823838L;

    /**
     * 可以自由的添加一些参数
     */
    private Map<String, Object> customParam = new HashMap<>();

    /**
     * Leaves every field at its initializer, so only customParam is non-null.
     */
    public FormDataParam() {
    }

    private FormData formData;

    private ModuleSource module;

    /**
     * 数据需要新增到哪张明细表下，如果是-1则表示为主表
     */
    private Long subFormId;


    private Long employeeId;

    /**
     * Kept as a list of Long indexes; nothing here checks for duplicates or range.
     */
    private List<Long> dataIndexs;

    /**
     * 是否拷贝文件
     */
    private boolean copyFile;

    private List<FileDetail> fileDetails;

    /**
     * Boxed, so it can be null as well as true or false; code that unboxes it must handle null.
     */
    private Boolean needSimpleData;

    /**
     * 是否本地
     */
    private boolean local;

    /**
     * 关联主表id
     */
    private Long relationId;

    /**
     * 应用id
     */
    private String appId;

    /**
     * 需要进行加密的字段
     */
    private List<Long> encodeFieldIds;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<FileDetail> getFileDetails() {
        return fileDetails;
    }

    public void setFileDetails(List<FileDetail> fileDetails) {
        this.fileDetails = fileDetails;
    }

    /**
     * @return the copyFile
     */
    public boolean getCopyFile() {
        // Uses the get prefix on a primitive boolean, which JavaBeans accepts, while local uses
        // the is prefix.
        return copyFile;
    }

    /**
     * @param copyFile the copyFile to set
     */
    public void setCopyFile(boolean copyFile) {
        this.copyFile = copyFile;
    }

    /**
     * Returns the live map, so entries a caller puts into it are kept; after setCustomParam(null)
     * this returns null.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public FormData getFormData() {
        return formData;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public List<Long> getDataIndexs() {
        return dataIndexs;
    }

    public void setDataIndexs(List<Long> dataIndexs) {
        this.dataIndexs = dataIndexs;
    }

    public Boolean getNeedSimpleData() {
        return needSimpleData;
    }

    public void setNeedSimpleData(Boolean needSimpleData) {
        this.needSimpleData = needSimpleData;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    public List<Long> getEncodeFieldIds() {
        return encodeFieldIds;
    }

    public void setEncodeFieldIds(List<Long> encodeFieldIds) {
        this.encodeFieldIds = encodeFieldIds;
    }

    /**
     * Boxed flag that stays null until set.
     */
    private Boolean cost;

    public Boolean getCost() {
        return cost;
    }

    public void setCost(Boolean cost) {
        this.cost = cost;
    }

    /**
     * Returns null unless setCustomSerialNumber was called, since the field has no initializer.
     */
    public Boolean getCustomSerialNumber() {
        return customSerialNumber;
    }

    public void setCustomSerialNumber(Boolean customSerialNumber) {
        this.customSerialNumber = customSerialNumber;
    }

    /**
     * 是否需要自定义流水号
     */
    private Boolean customSerialNumber;

    /**
     * 是否保存比较数据
     */
    private Boolean needCompareSave;
    /**
     * 比较数据保存时是否仅保存主表数据
     */
    private Boolean needOnlyMainCompareLog;

    /**
     * Null by default, which is distinct from Boolean.FALSE.
     */
    public Boolean getNeedCompareSave() {
        return needCompareSave;
    }

    public void setNeedCompareSave(Boolean needCompareSave) {
        this.needCompareSave = needCompareSave;
    }

    public Boolean getNeedOnlyMainCompareLog() {
        return needOnlyMainCompareLog;
    }

    public void setNeedOnlyMainCompareLog(Boolean needOnlyMainCompareLog) {
        this.needOnlyMainCompareLog = needOnlyMainCompareLog;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    /**
     * Declared after its accessors, which Java allows for fields.
     */
    private Long formId;



    /**
     * Stored as given; null and an empty list are both possible.
     */
    private List<Long> deleteDataIds;

    public List<Long> getDeleteDataIds() {
        return deleteDataIds;
    }

    public void setDeleteDataIds(List<Long> deleteDataIds) {
        this.deleteDataIds = deleteDataIds;
    }
}

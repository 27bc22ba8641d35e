/*
 * Holds the state of one linkage-rule run as mutable properties with getters and setters and no
 * other logic. That state is the rule and its data source, the app, form and layout ids, the
 * target row position, form fields and their option lists, output field lists, a log detail,
 * free-form parameters and a result cache. There is no builder or constructor with arguments, so
 * every field starts null and is filled by setters. It implements Serializable directly, so
 * serializing an instance also writes every non-null object it references, and each of those must
 * itself be Serializable or writeObject throws NotSerializableException.
 */
package com.zalmevel.common.form.setting.fdlinkage.dto;

import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContextDetail;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 联动规则
 */

public class FdLinkageRunParam implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes data written with the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4437092507320607360L;

    /**
     * appId
     */
    private String appId;

    /**
     * formId
     */
    private Long formId;

    /**
     * 表单布局的layoutId
     */
    private String layoutId;

    /**
     * 自定义模块名称
     */
    private String module;

    /**
     * 联动规则
     */
    private FdLinkage fdLinkage;

    /**
     * 联动数据来源
     */
    private FdLinkageSource linkageSource;


    /**
     * 动作
     */
    private String actionType;

    /**
     * 目标字段
     */
    private String targetField;

    /**
     * Integer wrapper, null until set; unboxing it to an int without a null check throws
     * NullPointerException.
     */
    private Integer dataIndex;

    /**
     * 联动到表单里面的字段
     */
    private List<FdLinkageRunFieldDto> dataList;

    /**
     * 联动到自定义模型里面的字段
     */
    private List<FdLinkageRunFieldDto> moduleDataList;


    /**
     * Set independently of dataIndex and tableId; this class does not check that the three agree.
     */
    private String rowId;

    /**
     * 表的ID
     */
    private Long tableId;

    /**
     * 多选数据的业务字段
     */
    private List<BusinessField> businessFields;

    /**
     * 复杂数据
     */
    private List<List<FormDataDetail>> listFormDataDetail;

    /**
     * 表单的字段
     */
    private Map<String, SimpleFormField> fieldMap;

    /**
     * 字段的枚举
     */
    private Map<String, List<FieldOptionDto>> fieldOptionDtoMap;

    /**
     * 运行日志
     */
    private FdLinkageLogContextDetail logContextDetail;

    /**
     * 其他参数
     */
    private Map<String, Object> customParam;

    /**
     * 返回的数据为多个 需要转成列表
     */
    private Boolean sqlResMulti;

    /**
     * 记录需要补空的数据
     */
    private Boolean dataNullMarks;

    /**
     * 缓存结果集
     */
    private Map<String, Object> cacheResultMap;

    /**
     * Returns the nested lists themselves, so changes a caller makes to an inner list show up for
     * every other holder of this param.
     */
    public List<List<FormDataDetail>> getListFormDataDetail() {
        return listFormDataDetail;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Stores the given outer list by reference without copying; later edits to the caller's list,
     * or to any inner list, are visible here.
     */
    public void setListFormDataDetail(List<List<FormDataDetail>> listFormDataDetail) {
        this.listFormDataDetail = listFormDataDetail;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public FdLinkage getFdLinkage() {
        return fdLinkage;
    }

    /**
     * fdLinkage and linkageSource are set by separate calls; the class does not check that the
     * source belongs to the rule.
     */
    public void setFdLinkage(FdLinkage fdLinkage) {
        this.fdLinkage = fdLinkage;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }

    public Integer getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(Integer dataIndex) {
        this.dataIndex = dataIndex;
    }

    public List<FdLinkageRunFieldDto> getDataList() {
        return dataList;
    }

    public void setDataList(List<FdLinkageRunFieldDto> dataList) {
        this.dataList = dataList;
    }

    public List<FdLinkageRunFieldDto> getModuleDataList() {
        return moduleDataList;
    }

    public void setModuleDataList(List<FdLinkageRunFieldDto> moduleDataList) {
        this.moduleDataList = moduleDataList;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public List<BusinessField> getBusinessFields() {
        return businessFields;
    }

    public void setBusinessFields(List<BusinessField> businessFields) {
        this.businessFields = businessFields;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    /**
     * Values are Objects, so readers must cast to the type the writer put in; a mismatch fails
     * with ClassCastException.
     */
    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public FdLinkageLogContextDetail getLogContextDetail() {
        return logContextDetail;
    }

    public void setLogContextDetail(FdLinkageLogContextDetail logContextDetail) {
        this.logContextDetail = logContextDetail;
    }

    public FdLinkageSource getLinkageSource() {
        return linkageSource;
    }

    public void setLinkageSource(FdLinkageSource linkageSource) {
        this.linkageSource = linkageSource;
    }

    public Map<String, SimpleFormField> getFieldMap() {
        return fieldMap;
    }

    public void setFieldMap(Map<String, SimpleFormField> fieldMap) {
        this.fieldMap = fieldMap;
    }

    public Map<String, List<FieldOptionDto>> getFieldOptionDtoMap() {
        return fieldOptionDtoMap;
    }

    /**
     * Keyed by String, with each value a list of options; a missing key yields null from Map.get,
     * not an empty list.
     */
    public void setFieldOptionDtoMap(Map<String, List<FieldOptionDto>> fieldOptionDtoMap) {
        this.fieldOptionDtoMap = fieldOptionDtoMap;
    }

    /**
     * Same null rule as getSqlResMulti: null until set, so compare with Boolean.TRUE instead of
     * unboxing.
     */
    public Boolean getDataNullMarks() {
        return dataNullMarks;
    }

    public void setDataNullMarks(Boolean dataNullMarks) {
        this.dataNullMarks = dataNullMarks;
    }

    /**
     * Null until set; compare with Boolean.TRUE rather than unboxing, which would throw
     * NullPointerException when unset.
     */
    public Boolean getSqlResMulti() {
        return sqlResMulti;
    }

    public void setSqlResMulti(Boolean sqlResMulti) {
        this.sqlResMulti = sqlResMulti;
    }

    /**
     * Hands back the live map, so entries one step puts in are seen by later steps that read the
     * same param; the map is null until setCacheResultMap is called.
     */
    public Map<String, Object> getCacheResultMap() {
        return cacheResultMap;
    }

    public void setCacheResultMap(Map<String, Object> cacheResultMap) {
        this.cacheResultMap = cacheResultMap;
    }
}

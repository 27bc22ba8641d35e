/*
 * Carries what is needed to merge linkage result sets into target form data: the linkage
 * configuration and source, the candidate result rows, the target rows and their business-data
 * view, field metadata, and a map from target to source sub-field ids. The full constructor fills
 * all of these except linkageSource, rowId and tableId, which are set only through setters, while
 * the no-argument constructor leaves every field declared here null. The class only holds
 * references and does no merging itself.
 */
package com.zalmevel.common.form.setting.fdlinkage.param;

import com.zalmevel.common.form.base.FormBaseParam;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;

import java.util.List;
import java.util.Map;

/**
 * 联动-结果集合并数据对象
 *
 */
public class FdLinkageDataMergeParam extends FormBaseParam {

    /**
     * Leaves all fields declared here null so they can be filled one by one with setters.
     */
    public FdLinkageDataMergeParam() {

    }

    /**
     * Stores each argument reference unchanged; the fieldMap argument becomes simpleFormFieldMap,
     * and targetField comes before dataIndex here, unlike the field order, so callers should check
     * argument positions.
     */
    public FdLinkageDataMergeParam(String targetField,Integer dataIndex, FdLinkage fdLinkage,
                                   List<List<FormDataDetail>> resultDatas,
                                   List<FormDataDetail> mergeTargetDatas,
                                   Map< String,SimpleFormField> fieldMap,
                                   Map<Long,Long> subFieldMap,
                                   List<FdLinkageRunFieldDto> mergeTargetBusinessDataList) {
        super();
        this.dataIndex = dataIndex;
        this.targetField = targetField;
        this.fdLinkage = fdLinkage;
        this.resultDatas = resultDatas;
        this.mergeTargetDatas = mergeTargetDatas;
        this.mergeTargetBusinessDataList = mergeTargetBusinessDataList;
        this.subFieldMap = subFieldMap;
        this.simpleFormFieldMap = fieldMap;
    }

    /**
     * Fixed version id for Java serialization; changing it breaks reading instances serialized
     * earlier.
     */
    private static final long serialVersionUID = -8523524195667034539L;

    /**
     * dataIndex
     */
    private Integer dataIndex;
    /**
     * 联动配置
     */
    private FdLinkage fdLinkage;
    /**
     * 联动源
     */
    private FdLinkageSource linkageSource;
    /**
     * 拼接重复字段
     */
    private String targetField;
    /**
     * Nested list: each inner list is a separate group of detail records from the linkage result.
     */
    private List<List<FormDataDetail>> resultDatas;
    private List<FormDataDetail> mergeTargetDatas;
    private List<FdLinkageRunFieldDto> mergeTargetBusinessDataList;

    private Long rowId;
    /**
     * 表单子域Id
     */
    private Long tableId;
    /**
     * key:字段标识
     */
    private Map<Long/*targetId*/,Long/*sourceId*/> subFieldMap;
    /**
     * Field metadata keyed by String, supplied as the full constructor's fieldMap argument.
     */
    private Map<String, SimpleFormField> simpleFormFieldMap;

    /**
     * Returns the stored map itself, so changes made by the caller affect this object.
     */
    public Map<Long, Long> getSubFieldMap() {
        return subFieldMap;
    }

    public void setSubFieldMap(Map<Long, Long> subFieldMap) {
        this.subFieldMap = subFieldMap;
    }

    public Integer getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(Integer dataIndex) {
        this.dataIndex = dataIndex;
    }

    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }

    public FdLinkage getFdLinkage() {
        return fdLinkage;
    }

    public void setFdLinkage(FdLinkage fdLinkage) {
        this.fdLinkage = fdLinkage;
    }

    public FdLinkageSource getLinkageSource() {
        return linkageSource;
    }

    public void setLinkageSource(FdLinkageSource linkageSource) {
        this.linkageSource = linkageSource;
    }

    public List<List<FormDataDetail>> getResultDatas() {
        return resultDatas;
    }

    public void setResultDatas(List<List<FormDataDetail>> resultDatas) {
        this.resultDatas = resultDatas;
    }

    public List<FormDataDetail> getMergeTargetDatas() {
        return mergeTargetDatas;
    }

    public void setMergeTargetDatas(List<FormDataDetail> mergeTargetDatas) {
        this.mergeTargetDatas = mergeTargetDatas;
    }

    public List<FdLinkageRunFieldDto> getMergeTargetBusinessDataList() {
        return mergeTargetBusinessDataList;
    }

    public void setMergeTargetBusinessDataList(List<FdLinkageRunFieldDto> mergeTargetBusinessDataList) {
        this.mergeTargetBusinessDataList = mergeTargetBusinessDataList;
    }

    public Map<String, SimpleFormField> getSimpleFormFieldMap() {
        return simpleFormFieldMap;
    }

    public void setSimpleFormFieldMap(Map<String, SimpleFormField> simpleFormFieldMap) {
        this.simpleFormFieldMap = simpleFormFieldMap;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }
}

/*
 * Carries one form record in simplified form: its ids, status, timing, source and client, the
 * main-section cells, the sub-table rows and the deleted rows. It turns itself into a FormData by
 * passing itself to FormDataUtils.simpleFormDataDtoToFormData. The five id fields carry only the
 * Jackson string serializer, so Jackson writes them as JSON strings; unlike RowDataDto they have
 * no fastjson annotation. No field has a default, so every field reads null until set.
 */
package com.zalmevel.common.form.dto.data;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.util.FormDataUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @description: 表单数据Dto 简化表示
 */
public class SimpleFormDataDto implements Serializable {
    private static final long serialVersionUID = -8347758768696845157L;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long layoutVersionId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long multipleLayoutId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long operatorId;
    private FormDataStatus dataStatus;
    //完全精度时间戳
    private String updateTimeStamp;
    /**
     * Unlike the id fields this Long has no string serializer, so Jackson writes it as a JSON
     * number.
     */
    private Long spentTime;
    private ModuleSource module;
    private String client;
    /**
     * Main-section cells keyed by a String. setMainData stores the caller's map itself, so later
     * changes to that map show up here.
     */
    private Map<String, CellDataDto> mainData;
    /**
     * Sub-table rows grouped under a String key, each entry a list of RowDataDto, whose own cell
     * maps are keyed by field id text.
     */
    private Map<String, List<RowDataDto>> tableDatas;
    /**
     * Rows for deletion, held apart from tableDatas; null until set, not an empty list.
     */
    private List<FormDataDelDto> dataDelRows;

    /**
     * 外部数据关联id
     */
    private String refId;
    private OperationType type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getLayoutVersionId() {
        return layoutVersionId;
    }

    public void setLayoutVersionId(Long layoutVersionId) {
        this.layoutVersionId = layoutVersionId;
    }

    public Long getMultipleLayoutId() {
        return multipleLayoutId;
    }

    public void setMultipleLayoutId(Long multipleLayoutId) {
        this.multipleLayoutId = multipleLayoutId;
    }

    public FormDataStatus getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(FormDataStatus dataStatus) {
        this.dataStatus = dataStatus;
    }

    public String getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(String updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public Long getSpentTime() {
        return spentTime;
    }

    public void setSpentTime(Long spentTime) {
        this.spentTime = spentTime;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public Map<String, CellDataDto> getMainData() {
        return mainData;
    }

    public void setMainData(Map<String, CellDataDto> mainData) {
        this.mainData = mainData;
    }

    public Map<String, List<RowDataDto>> getTableDatas() {
        return tableDatas;
    }

    public void setTableDatas(Map<String, List<RowDataDto>> tableDatas) {
        this.tableDatas = tableDatas;
    }

    public List<FormDataDelDto> getDataDelRows() {
        return dataDelRows;
    }

    public void setDataDelRows(List<FormDataDelDto> dataDelRows) {
        this.dataDelRows = dataDelRows;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public OperationType getType() {
        return type;
    }

    public void setType(OperationType type) {
        this.type = type;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    /**
     * Hands the whole conversion to FormDataUtils.simpleFormDataDtoToFormData with this instance,
     * so a field added to this class reaches the FormData only if that utility reads it.
     */
    public FormData toFormData() {
        return FormDataUtils.simpleFormDataDtoToFormData(this);
    }
}

/*
 * Bean for a field-value uniqueness check, with one group of fields for a single check (configId,
 * dataId, datas, dataQueryCondition) and a second group for form-level or batch checks. It only
 * stores values: the caller decides which fields to fill, and nothing here enforces that they
 * agree with one another.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.dto.data.FormDataDetailDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A uniqueness check of field values: the check setting (configId), the data being saved (dataId,
 * left out of the match), the values by field id and an extra SQL condition of the check.
 */
public class ValidationFieldParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long configId;

    private Long dataId;

    /** The values to match, by field id (decimal text). */
    private Map<String, List<FormDataDetailDto>> datas;

    /**
     * Raw condition text, kept exactly as given; this class neither checks nor escapes it.
     */
    private String dataQueryCondition;

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Map<String, List<FormDataDetailDto>> getDatas() {
        return datas;
    }

    public void setDatas(Map<String, List<FormDataDetailDto>> datas) {
        this.datas = datas;
    }

    public String getDataQueryCondition() {
        return dataQueryCondition;
    }

    public void setDataQueryCondition(String dataQueryCondition) {
        this.dataQueryCondition = dataQueryCondition;
    }

    /**
     * Start of the second group of fields, which are set apart from those above; like every field
     * here, each starts null until a setter is called.
     */
    private Long formId;

    private List<Long> dataIds;

    /**
     * A plain list of field ids that is separate from the keys of datas; nothing here keeps the
     * two in step.
     */
    private List<Long> fieldIdList;

    private List<String> matchContent;

    /**
     * The outer key is an Integer, and each inner map has the same shape as datas; this map and
     * dataIdMaps are both keyed by Integer, but their keys are not checked to match.
     */
    private Map<Integer, Map<String, List<FormDataDetailDto>>> batchDatas;

    private Map<Integer, Long> dataIdMaps;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<Long> getDataIds() {
        return dataIds;
    }

    public void setDataIds(List<Long> dataIds) {
        this.dataIds = dataIds;
    }

    public List<Long> getFieldIdList() {
        return fieldIdList;
    }

    public void setFieldIdList(List<Long> fieldIdList) {
        this.fieldIdList = fieldIdList;
    }

    public List<String> getMatchContent() {
        return matchContent;
    }

    public void setMatchContent(List<String> matchContent) {
        this.matchContent = matchContent;
    }

    public Map<Integer, Map<String, List<FormDataDetailDto>>> getBatchDatas() {
        return batchDatas;
    }

    public void setBatchDatas(Map<Integer, Map<String, List<FormDataDetailDto>>> batchDatas) {
        this.batchDatas = batchDatas;
    }

    public Map<Integer, Long> getDataIdMaps() {
        return dataIdMaps;
    }

    public void setDataIdMaps(Map<Integer, Long> dataIdMaps) {
        this.dataIdMaps = dataIdMaps;
    }
}

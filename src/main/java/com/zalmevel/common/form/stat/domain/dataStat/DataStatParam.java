/*
 * Request body bound from JSON for both statistics endpoints, carrying ids, paging, chart
 * settings, search conditions and export entries. Long ids marked with ToStringSerializer are
 * written back as JSON strings. Besides plain accessors it offers two derived reads: getFieldIdSet
 * parses the comma-separated fieldIds text, and getParam creates an empty search parameter on
 * first access so it never returns null.
 */
package com.zalmevel.common.form.stat.domain.dataStat;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.stat.FieldChartParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 *
 @Description:根据type段获取统计信息参数
 *
 */
public class DataStatParam implements Serializable{
    private static final long serialVersionUID = -5735140544769588400L;

    /**
     * Written as a JSON string rather than a number, so ids above 2^53 keep every digit in
     * JavaScript clients; reportId, fieldId and chartId are treated the same way.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    //统计再报表id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long reportId;

    //字段id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long fieldId;
    //检索类型:0-高级检索;1-编号定位
    private Integer formatType;

    //键字
    private String keywords;

    //页码
    private int pageNo = 1;

    //每页记录数
    private int pageSize = 10;

    //自定义统计参数
    private FieldChartParam chartParam;

    //统计类型
    private String statType;
    //字段ids
    private String fieldIds;

    private boolean numStat = false;

    /**
     * Defaults to true when the JSON omits it; it is accessed through getIsShow and setIsShow, so
     * Jackson maps it to the JSON key isShow.
     */
    private boolean isShow = true;
    //中心坐标，经度
    private String centerLng;
    //中心坐标，纬度
    private String centerLat;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long chartId;

    //搜索条件
    private FilterFormDataSearchParam param;

    //其他参数
    private Map<String, Object> otherParam;

    /**
     * Primitive, so a missing JSON value leaves it false.
     */
    private boolean physical;

    //pdf中需要的echarts信息
    private List<DataStatExportPdfParam> statExportList;

    /**
     * Has no ToStringSerializer, so it is written as a JSON number, unlike the ids above.
     */
    private Long relationId;



    public boolean isPhysical() {
        return physical;
    }

    public void setPhysical(boolean physical) {
        this.physical = physical;
    }

    public List<DataStatExportPdfParam> getStatExportList() {
        return statExportList;
    }

    public void setStatExportList(List<DataStatExportPdfParam> statExportList) {
        this.statExportList = statExportList;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Long getChartId() {
        return chartId;
    }

    public void setChartId(Long chartId) {
        this.chartId = chartId;
    }

    /**
     * 功能描述: 字段ids转set
     *
     * @Return: java.util.Set<java.lang.String>
     */
    public Set<String> getFieldIdSet() {
        // Returns null, not an empty set, when fieldIds is null or empty. Parts are not trimmed
        // and duplicates collapse: "1,2,1" gives {"1","2"}, while "1, 2" gives {"1"," 2"}.
        if (StringUtils.isNotEmpty(fieldIds)) {
            return new HashSet<>(Arrays.asList(fieldIds.split(",")));
        }
        return null;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Map<String, Object> getOtherParam() {
        return otherParam;
    }

    public void setOtherParam(Map<String, Object> otherParam) {
        this.otherParam = otherParam;
    }

    public String getCenterLng() {
        return centerLng;
    }

    public void setCenterLng(String centerLng) {
        this.centerLng = centerLng;
    }

    public String getCenterLat() {
        return centerLat;
    }

    public void setCenterLat(String centerLat) {
        this.centerLat = centerLat;
    }

    /**
     * Defaults to 1, and pageSize defaults to 10; neither setter checks the range, so zero or
     * negative values pass through.
     */
    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public FieldChartParam getChartParam() {
        return chartParam;
    }

    public void setChartParam(FieldChartParam chartParam) {
        this.chartParam = chartParam;
    }
    public boolean getIsShow() {
        return isShow;
    }

    public void setIsShow(boolean show) {
        isShow = show;
    }

    public FilterFormDataSearchParam getParam() {
        // Creates and stores an empty FilterFormDataSearchParam on first read, so callers can
        // chain on it without a null check. A read therefore changes the object, and serializing
        // it writes the empty param.
        if (param == null) {
            param = new FilterFormDataSearchParam();
        }
        return param;
    }

    /**
     * Setting null is allowed; the next getParam call replaces it with a new empty one.
     */
    public void setParam(FilterFormDataSearchParam param) {
        this.param = param;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getStatType() {
        return statType;
    }

    public void setStatType(String statType) {
        this.statType = statType;
    }

    public String getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(String fieldIds) {
        this.fieldIds = fieldIds;
    }

    public boolean isNumStat() {
        return numStat;
    }

    public void setNumStat(boolean numStat) {
        this.numStat = numStat;
    }

    public Integer getFormatType() {
        return formatType;
    }

    public void setFormatType(Integer formatType) {
        this.formatType = formatType;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }
}

/*
 * Holds the extra settings of a relation field: the related entry's id and name, free-form
 * parameters, module and type, conflict filtering and detail display, time and date bounds, the
 * owning application, nested module settings, related-browse options and a selection range. Long
 * identifiers are written to JSON as strings by both Jackson and fastjson. The time and date
 * bounds are plain strings with no parsing or ordering check. Every accessor stores or returns the
 * reference as given, so lists and maps are shared with callers.
 */
package com.zalmevel.common.form.dto.field.ext;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 关联对象扩展属性
 */
@ApiModel(value = "关联对象-扩展属性")
public class RelateFieldExtDto implements Serializable {
    /**
     * Kept fixed so that serialized instances stay compatible across field changes.
     */
    private static final long serialVersionUID = -3653013859480642508L;

    /**
     * Written as a string in JSON so that large ids are not rounded by clients that read numbers
     * as doubles.
     */
    @ApiModelProperty(value = "关联扩展-占用ID")
    @JsonSerialize(using= ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long id;

    /**
     * Values are untyped Objects, so readers must cast them and handle both missing keys and a
     * null map.
     */
    @ApiModelProperty(value = "关联扩展-自定义参数")
    private Map<String, Object> params;

    @ApiModelProperty(value = "关联扩展-占用名称")
    private String name;
    /**
     * 来源。标识关联字段的模块
     */
    @ApiModelProperty(value = "关联扩展-模块标识")
    private String module;

    /**
     * 类型
     */
    @ApiModelProperty(value = "关联扩展-类型")
    private String type;

    /**
     * 是否显示详情
     */
    @ApiModelProperty(value = "关联扩展-是否显示详情")
    private Boolean displayOccupyDetail = false;

    /**
     * 是否过滤占用数据
     */
    @ApiModelProperty(value = "关联扩展-是否过滤占用数据")
    private Boolean filterConflicts = false;

    /**
     * 对应的开始时间
     */
    @ApiModelProperty(value = "关联扩展-对应的开始时间")
    private String startTime;

    /**
     * 对应的结束时间
     */
    @ApiModelProperty(value = "关联扩展-对应的结束时间")
    private String endTime;

    /**
     * 对应的开始日期
     */
    @ApiModelProperty(value = "关联扩展-对应的开始日期")
    private String startDate;

    /**
     * 对应的结束日期
     */
    @ApiModelProperty(value = "关联扩展-对应的结束日期")
    private String endDate;

    /**
     * 应用id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty(value = "关联扩展-应用id")
    private Long appId;

    /**
     * 应用名称
     */
    @ApiModelProperty(value = "关联扩展-应用名称")
    private String appName;

    /**
     * 模块设置
     */
    @ApiModelProperty(value = "关联扩展-模块设置")
    private ModuleSettingDto moduleSetting;

    /**
     * 关联浏览字段
     */
    @ApiModelProperty(value = "关联扩展-关联浏览字段")
    private String relateBrowserFieldId;

    /**
     * 关联浏览表单数组对象
     */
    @ApiModelProperty(value = "关联扩展-关联浏览表单数组对象")
    private List<Map<String, String>> relateBrowserFormList;

    /**
     * 关联浏览所属表单模式
     */
    @ApiModelProperty(value = "关联扩展-关联浏览所属表单模式")
    private String relateBrowserFlag;

    /**
     * 选择范围
     */
    @ApiModelProperty(value = "关联扩展-选择范围")
    private List<String> chooseRange;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the map itself, so callers that modify it change this dto.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Defaults to false, but the setter accepts null.
     */
    public Boolean getDisplayOccupyDetail() {
        return displayOccupyDetail;
    }

    public void setDisplayOccupyDetail(Boolean displayOccupyDetail) {
        this.displayOccupyDetail = displayOccupyDetail;
    }

    /**
     * Defaults to false like displayOccupyDetail. The setter also accepts null.
     */
    public Boolean getFilterConflicts() {
        return filterConflicts;
    }

    public void setFilterConflicts(Boolean filterConflicts) {
        this.filterConflicts = filterConflicts;
    }

    /**
     * Kept as a raw string. Nothing checks its format or that it comes before endTime.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Serialized as a string, in the same way as id.
     */
    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Like the time bounds, the date bounds are unparsed strings, and nothing checks that
     * startDate precedes endDate.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns the nested ModuleSettingDto by reference, and it is null when unset.
     */
    public ModuleSettingDto getModuleSetting() {
        return moduleSetting;
    }

    public void setModuleSetting(ModuleSettingDto moduleSetting) {
        this.moduleSetting = moduleSetting;
    }

    public String getRelateBrowserFieldId() {
        return relateBrowserFieldId;
    }

    public void setRelateBrowserFieldId(String relateBrowserFieldId) {
        this.relateBrowserFieldId = relateBrowserFieldId;
    }

    /**
     * Each entry is a string-to-string map. The list is shared with the caller, not copied.
     */
    public List<Map<String, String>> getRelateBrowserFormList() {
        return relateBrowserFormList;
    }

    public void setRelateBrowserFormList(List<Map<String, String>> relateBrowserFormList) {
        this.relateBrowserFormList = relateBrowserFormList;
    }

    public String getRelateBrowserFlag() {
        return relateBrowserFlag;
    }

    public void setRelateBrowserFlag(String relateBrowserFlag) {
        this.relateBrowserFlag = relateBrowserFlag;
    }

    /**
     * Returns the list itself, and it is null when no range was set.
     */
    public List<String> getChooseRange() {
        return chooseRange;
    }

    public void setChooseRange(List<String> chooseRange) {
        this.chooseRange = chooseRange;
    }
}

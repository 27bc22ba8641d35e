/*
 * Carries one row of a browse-box list to the client: its id and display texts, three
 * BrowserConfigSetDto blocks for advanced search, data range and the right-hand tab, a free-form
 * parameter map beside each block, a fastjson field configuration, a relation flag, a sub-form id,
 * and the source module and type of its records. The class only stores values: callers fill it
 * through the setters and a serializer reads it back through the getters. Nothing has a default,
 * so every reference and boxed field is null until set, and both Long ids are written to JSON as
 * strings.
 */
package com.zalmevel.common.form.dto.browser.config;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.Map;

/**
 * Description:在浏览框列表上需要拿到对应的控制配置和相关显示
 **/
public class BrowserConfigListDto implements Serializable {
    /**
     * Fixed stream id for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1363179627177398943L;

    /**
     * 浏览框ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 浏览框名称
     */
    private String name;

    /**
     * 浏览框位置
     * 如:总部/主要干系人
     */
    private String location;

    /**
     * 类型描述
     * 如:自定义浏览框
     */
    private String typeDescribe;

    /**
     * 高级配置支持详情
     */
    private BrowserConfigSetDto advanceSearchConfig;

    /**
     * 数据范围配置支持详情
     */
    private BrowserConfigSetDto dataRangeConfig;

    /**
     * 当前选择项右侧tab页展示数据配置支持详情
     */
    private BrowserConfigSetDto showTabConfig;

    /**
     * 高级配置支持参数
     */
    private Map<String, Object> customAdvanceParam;

    /**
     * 数据范围配置支持参数
     */
    private Map<String, Object> customDataRangeParam;

    /**
     * 当前选择项右侧tab页展示数据配置支持参数
     */
    private Map<String, Object> customTabParam;

    /**
     * 字段配置
     */
    private JSONObject fieldConfig;

    /**
     * 是否设置关联
     */
    private Boolean hadSetRelateConfig;

    /**
     * 子表ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long subFormId;

    /**
     * 浏览框档案来源模块
     * 如 ORGANIZATION 组织架构
     */
    private String browserSourceModule;

    /**
     * 浏览框档案来源类型
     * 如 WORKFLOW_BROWER 建模引擎档案
     */
    private String browserSourceType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTypeDescribe() {
        return typeDescribe;
    }

    public void setTypeDescribe(String typeDescribe) {
        this.typeDescribe = typeDescribe;
    }

    /**
     * Null until set, since no default BrowserConfigSetDto is created here; code that reads
     * support or openConfig from it must check for null first, and the same holds for the
     * data-range and tab getters below.
     */
    public BrowserConfigSetDto getAdvanceSearchConfig() {
        return advanceSearchConfig;
    }

    public void setAdvanceSearchConfig(BrowserConfigSetDto advanceSearchConfig) {
        this.advanceSearchConfig = advanceSearchConfig;
    }

    public BrowserConfigSetDto getDataRangeConfig() {
        return dataRangeConfig;
    }

    public void setDataRangeConfig(BrowserConfigSetDto dataRangeConfig) {
        this.dataRangeConfig = dataRangeConfig;
    }

    public BrowserConfigSetDto getShowTabConfig() {
        return showTabConfig;
    }

    public void setShowTabConfig(BrowserConfigSetDto showTabConfig) {
        this.showTabConfig = showTabConfig;
    }

    /**
     * The ToStringSerializer on the field writes this id as a JSON string, so a large id keeps
     * every digit in clients that read JSON numbers as doubles.
     */
    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public String getBrowserSourceModule() {
        return browserSourceModule;
    }

    public void setBrowserSourceModule(String browserSourceModule) {
        this.browserSourceModule = browserSourceModule;
    }

    public String getBrowserSourceType() {
        return browserSourceType;
    }

    public void setBrowserSourceType(String browserSourceType) {
        this.browserSourceType = browserSourceType;
    }

    /**
     * Returns the stored map itself rather than a copy, so changes made through it show up in this
     * object; the field comments pair it with advanceSearchConfig, just as the data-range and tab
     * maps pair with their blocks.
     */
    public Map<String, Object> getCustomAdvanceParam() {
        return customAdvanceParam;
    }

    public void setCustomAdvanceParam(Map<String, Object> customAdvanceParam) {
        this.customAdvanceParam = customAdvanceParam;
    }

    public Map<String, Object> getCustomDataRangeParam() {
        return customDataRangeParam;
    }

    public void setCustomDataRangeParam(Map<String, Object> customDataRangeParam) {
        this.customDataRangeParam = customDataRangeParam;
    }

    public Map<String, Object> getCustomTabParam() {
        return customTabParam;
    }

    public void setCustomTabParam(Map<String, Object> customTabParam) {
        this.customTabParam = customTabParam;
    }

    /**
     * A fastjson JSONObject rather than a typed DTO, so its keys are whatever the filler put in;
     * since JSONObject implements Map, Jackson writes it as a plain JSON object.
     */
    public JSONObject getFieldConfig() {
        return fieldConfig;
    }

    public void setFieldConfig(JSONObject fieldConfig) {
        this.fieldConfig = fieldConfig;
    }

    /**
     * Boxed Boolean, so null here is distinct from false, and unboxing a null into a primitive
     * boolean throws NullPointerException.
     */
    public Boolean getHadSetRelateConfig() {
        return hadSetRelateConfig;
    }

    public void setHadSetRelateConfig(Boolean hadSetRelateConfig) {
        this.hadSetRelateConfig = hadSetRelateConfig;
    }

    /**
     * Written to JSON as a string like subFormId, through the annotation on its field.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

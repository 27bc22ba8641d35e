/*
 * Extends the base browser configuration with the fields that pick which browser is opened (module
 * and type), whether it selects many items, its default value and its panel settings. It also
 * declares its own defaultTab and isMultCheckbox fields. The overridden defaultTab accessors make
 * the inherited field unreachable through them. The primitive isMultCheckbox here sits beside the
 * base class's Boolean field of the same name, and each field has its own accessors.
 */
package com.zalmevel.common.component.browser.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class WeaBrowserBean extends WeaBrowserBaseBean {

    public WeaBrowserBean() {
    }

    /**
     * Arguments come module first, then type; both are Strings, so swapping them still compiles.
     */
    public WeaBrowserBean(String module, String type) {
        this.type = type;
        this.module = module;
    }

    /**
     * Only this constructor sets multiple; the other constructors leave it false.
     */
    public WeaBrowserBean(String module, String type, boolean multiple) {
        this.type = type;
        this.module = module;
        this.multiple = multiple;
    }

    /**
     * hrmresource
     */
    private String module;

    /**
     * 56
     */
    private String type;

    /**
     * 是否多选
     */
    private boolean multiple;

    /*
     * [
     * {
     * name: '浏览树',
     * value: '0'
     * },... ]
     */
    private List<Object> defaultValue;

    /**
     * 默认选择哪个tab: 默认为tabs的第一项。
     */
    private String defaultTab;

    /**
     * 用于处理选人单选时的单选框是否可以多选
     */
    @JsonProperty("isMultCheckbox")
    private boolean isMultCheckbox =Boolean.FALSE;

    /**
     * 此配置项只适用于浏览按钮,多选下拉框及树形附件的已选区数量控制
     */
    private String maxLength;

    private String panelHeight;

    private boolean defaultOpen = Boolean.FALSE;

    private String dataKey;
    private String groupKey;

    /**
     * String类型的选择框，多选，并赋予特殊的样式处理
     */
    private boolean isMultType =Boolean.FALSE;



    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public List<Object> getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(List<Object> defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Overrides the base accessor to read this class's own field, so the inherited defaultTab
     * field is never consulted.
     */
    @Override
    public String getDefaultTab() {
        return defaultTab;
    }

    @Override
    public void setDefaultTab(String defaultTab) {
        this.defaultTab = defaultTab;
    }

    /**
     * Reads this class's primitive field, which is never null; the inherited getMultCheckbox still
     * returns the base class's separate Boolean.
     */
    public boolean isMultCheckbox() {
        return isMultCheckbox;
    }

    /**
     * An overload, not an override: a boolean argument lands here, while a Boolean argument picks
     * the base setter and its separate field.
     */
    public void setMultCheckbox(boolean multCheckbox) {
        isMultCheckbox = multCheckbox;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public String getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(String panelHeight) {
        this.panelHeight = panelHeight;
    }

    public boolean isDefaultOpen() {
        return defaultOpen;
    }

    public void setDefaultOpen(boolean defaultOpen) {
        this.defaultOpen = defaultOpen;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public boolean isMultType() {
        return isMultType;
    }

    public void setMultType(boolean multType) {
        isMultType = multType;
    }
}

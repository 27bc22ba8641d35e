/*
 * Holds one configuration item for a module and type, which Jackson reads from and writes to JSON.
 * Items can form a tree: parentId points at a parent and defaults to 0, and children holds nested
 * items. Fields left null are omitted from JSON output. Because enableConfig starts true and the
 * other enable flags start false, they still appear unless they are set to null explicitly. id,
 * tenantKey, deleteType, creator and the timestamps are inherited from CommonEntity.
 */
package com.zalmevel.common.config.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.result.CommonEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;

/**
 * 各模块通用配置
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CommonConfig extends CommonEntity {

    /**
     * 来自哪个目标模块的配置
     */
    private String targetModule;

    /**
     * 来自哪个类型的配置
     */
    private String targetType;

    /**
     * 配置的id
     */
    private String configId;

    /**
     * 各配置项的value
     */
    private String configValue;

    /**
     * 各项配置是否启用
     */
    private Boolean enableConfig = true;

    /**
     * 排序号
     */
    private Integer orderNumber;

    /**
     * 父级节点id
     */
    private Long parentId = 0L;

    /**
     * 该配置项下的子节点
     */
    private List<CommonConfig> children;

    /**
     * 额外参数：配置默认值
     */
    private String defaultValue;

    /**
     * 额外参数：是否指定为默认属性
     */
    private Boolean enableDefaultSelected = false;

    /**
     * 额外参数：是否开启默认值
     */
    private Boolean enableDefaultValue = false;

    /**
     * 额外参数：是否开启必填
     */
    private Boolean enableRequired = false;

    /**
     * 额外参数：是否默认打开
     */
    private Boolean enableDefaultOpen = false;

    /**
     * 额外参数：是否独占一行
     */
    private Boolean enableAloneRow = false;

    /**
     * Keeps every field default: enableConfig true, parentId 0, the other flags false, children
     * null.
     */
    public CommonConfig() {
    }

    /**
     * Sets only id, configId, configValue and orderNumber, so enableConfig stays true, parentId
     * stays 0 and the other flags stay false.
     */
    public CommonConfig(Long id, String configId, String configValue, Integer orderNumber) {
        this.id = id;
        this.configId = configId;
        this.configValue = configValue;
        this.orderNumber = orderNumber;
    }

    /**
     * Also fills the inherited fields id, tenantKey, deleteType, creator, createTime and
     * updateTime; passing null for enableConfig or parentId replaces the defaults true and 0 with
     * null, which then drops them from JSON.
     */
    public CommonConfig(Long id, String tenantKey, Integer deleteType,SimpleEmployee creator,Date createTime,Date updateTime,String targetModule, String targetType, String configId, String configValue, Boolean enableConfig, Integer orderNumber, Long parentId) {
        this.id = id;
        this.tenantKey=tenantKey;
        this.deleteType=deleteType;
        this.creator=creator;
        this.createTime=createTime;
        this.updateTime=updateTime;
        this.targetModule = targetModule;
        this.targetType = targetType;
        this.configId = configId;
        this.configValue = configValue;
        this.enableConfig = enableConfig;
        this.orderNumber = orderNumber;
        this.parentId = parentId;
    }

    /**
     * Leaves parentId at 0 and enableDefaultSelected and enableDefaultValue at false; a null
     * enableRequired, enableDefaultOpen or enableAloneRow argument overrides its false default.
     */
    public CommonConfig(Long id, String configId, String configValue, Boolean enableConfig, String defaultValue,
                        Boolean enableRequired, Boolean enableDefaultOpen, Boolean enableAloneRow) {
        this.id = id;
        this.configId = configId;
        this.configValue = configValue;
        this.enableConfig = enableConfig;
        this.defaultValue = defaultValue;
        this.enableRequired = enableRequired;
        this.enableDefaultOpen = enableDefaultOpen;
        this.enableAloneRow = enableAloneRow;
    }

    public String getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(String targetModule) {
        this.targetModule = targetModule;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    /**
     * Boxed Boolean, so callers must handle null: a constructor or JSON input can set it to null
     * even though it starts as true.
     */
    public Boolean getEnableConfig() {
        return enableConfig;
    }

    public void setEnableConfig(Boolean enableConfig) {
        this.enableConfig = enableConfig;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Writes parentId as a JSON string, for example 0 becomes "0", so large ids keep full
     * precision in JavaScript clients, whose numbers are exact only up to 2^53; a null parentId is
     * omitted by the class-level NON_NULL rule.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * Null by default, so a leaf item has no children key in its JSON; the stored list itself is
     * returned, not a copy, so changes to it change this item.
     */
    public List<CommonConfig> getChildren() {
        return children;
    }

    public void setChildren(List<CommonConfig> children) {
        this.children = children;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Starts false; it is one of the fields written by the mapper's updateEnableDefaultSelected
     * call.
     */
    public Boolean getEnableDefaultSelected() {
        return enableDefaultSelected;
    }

    public void setEnableDefaultSelected(Boolean enableDefaultSelected) {
        this.enableDefaultSelected = enableDefaultSelected;
    }

    public Boolean getEnableDefaultValue() {
        return enableDefaultValue;
    }

    public void setEnableDefaultValue(Boolean enableDefaultValue) {
        this.enableDefaultValue = enableDefaultValue;
    }

    public Boolean getEnableRequired() {
        return enableRequired;
    }

    public void setEnableRequired(Boolean enableRequired) {
        this.enableRequired = enableRequired;
    }

    public Boolean getEnableDefaultOpen() {
        return enableDefaultOpen;
    }

    public void setEnableDefaultOpen(Boolean enableDefaultOpen) {
        this.enableDefaultOpen = enableDefaultOpen;
    }

    /**
     * Like the other flag getters, this may return null only if a constructor or setter stored
     * null over the false default.
     */
    public Boolean getEnableAloneRow() {
        return enableAloneRow;
    }

    public void setEnableAloneRow(Boolean enableAloneRow) {
        this.enableAloneRow = enableAloneRow;
    }

}

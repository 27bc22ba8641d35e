/*
 * Holds the advanced-search area of a browser (the query panel beside its list) for one control of
 * one business record: the modules it links, its layout kept as strings, and two lists of
 * condition items, the combination lines (commonLines) and the default lines.
 * RemoteBrowserDataDefineService.saveConfigPage stores a page, and saveAllItems stores its items
 * with a control id and a business id. The JsonIgnoreProperties names keep id, deleteType,
 * createTime, updateTime, tenantKey and creator out of JSON in both directions, so a page read
 * from JSON leaves them unset.
 */
package com.zalmevel.common.component.browser.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalmevel.common.base.entity.base.BaseEntity;

import java.util.List;

/**
 * @Classname WeaBrowserSearchConditionEntity
 * @Description 浏览按钮左侧查询区域实体类
 */
@JsonIgnoreProperties({"id", "deleteType", "createTime", "updateTime", "tenantKey", "creator"})
public class WeaBrowserSearchConditionEntity extends BaseEntity {

    /**
     * 来源模块id
     */
    private String businessId;

    /**
     * 关联控件id
     */
    private String controlId;

    /**
     * 浏览按钮类型
     * static代表静态类型
     * webService代表webService类型
     */
    private String browserType;

    /**
     * 来源模块
     */
    private String fromModule;

    /**
     * 目标模块
     */
    private String targetModule;


    /**
     * 是否过滤null值(false:展示 true:不展示)
     */
    private boolean filterIsNull;


    /**
     * app端组合表达式
     */
    private String conditionOperate;

    /**
     * 默认cells内容
     */
    private String cells;

    /**
     * 组合条件配置项
     */
    private String commonCells;

    /**
     * 浏览框回显值
     */
    private String searchValue;//搜索框中的搜索文本

    /**
     * 别名
     */
    private String aliasName;

    /**
     * 不可书写内容
     */
    private String disableList;

    /**
     * 组合条件内容信息
     */
    private List<WeaBrowserSearchConditionItemEntity> commonLines;


    /**
     * 默认条件内容信息
     */
    private List<WeaBrowserSearchConditionItemEntity> lines;

    /**
     * 配置项
     */
    private String config;

    // businessId and controlId together tie the page to one control of one record;
    // saveBrowserDataScopeWithHrm copies data scopes from an old business and control id to new
    // ones, with idMap giving the new control.
    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public String getFromModule() {
        return fromModule;
    }

    public void setFromModule(String fromModule) {
        this.fromModule = fromModule;
    }

    public String getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(String targetModule) {
        this.targetModule = targetModule;
    }

    // The flag is a primitive, so a page whose JSON leaves it out reads false, meaning null values
    // are shown.
    public boolean isFilterIsNull() {
        return filterIsNull;
    }

    public void setFilterIsNull(boolean filterIsNull) {
        this.filterIsNull = filterIsNull;
    }

    public String getConditionOperate() {
        return conditionOperate;
    }

    public void setConditionOperate(String conditionOperate) {
        this.conditionOperate = conditionOperate;
    }

    // Either item list stays null until it is set; nothing here turns it into an empty list.
    public List<WeaBrowserSearchConditionItemEntity> getCommonLines() {
        return commonLines;
    }

    public void setCommonLines(List<WeaBrowserSearchConditionItemEntity> commonLines) {
        this.commonLines = commonLines;
    }

    public List<WeaBrowserSearchConditionItemEntity> getLines() {
        return lines;
    }

    public void setLines(List<WeaBrowserSearchConditionItemEntity> lines) {
        this.lines = lines;
    }

    // cells and commonCells are kept as plain strings; nothing in this class parses them.
    public String getCells() {
        return cells;
    }

    public String getCommonCells() {
        return commonCells;
    }

    public void setCommonCells(String commonCells) {
        this.commonCells = commonCells;
    }

    public void setCells(String cells) {
        this.cells = cells;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getDisableList() {
        return disableList;
    }

    public void setDisableList(String disableList) {
        this.disableList = disableList;
    }

    // Like cells, config is passed through as a string with no parsing here.
    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}

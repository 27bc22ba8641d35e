/*
 * Holds the search-condition settings of one browser control as a plain bean: string settings plus
 * two lists of WeaBrowserSearchConditionItemEntity rows, lines and commonLines. It only stores
 * values through getters and setters; nothing here reads, checks or combines them.
 */
package com.zalmevel.common.component.browser.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalmevel.common.base.entity.base.BaseEntity;

import java.util.List;

/**
 * Jackson skips these six properties both when writing and when reading JSON, so they neither
 * appear in output nor get set from input.
 */
@JsonIgnoreProperties(value = {"id", "deleteType", "createTime", "updateTime", "tenantKey", "creator"})
public class WeaBrowserSearchConditionEntity extends BaseEntity {
    private String businessId;
    private String controlId;
    private String browserType;
    private String fromModule;
    private String targetModule;
    // A primitive, so it is false until set and can never be null.
    private boolean filterIsNull;
    private String conditionOperate;
    private String cells;
    private String commonCells;
    private String searchValue;//搜索框中的搜索文本
    private String aliasName;
    private String disableList;
    // Both lists stay null until they are set, so code that iterates them must allow for null.
    private List<WeaBrowserSearchConditionItemEntity> commonLines;
    private List<WeaBrowserSearchConditionItemEntity> lines;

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

    // The is-prefixed getter gives the bean property the name filterIsNull.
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

    public String getCells() {
        return cells;
    }

    public void setCells(String cells) {
        this.cells = cells;
    }

    public String getCommonCells() {
        return commonCells;
    }

    public void setCommonCells(String commonCells) {
        this.commonCells = commonCells;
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
}

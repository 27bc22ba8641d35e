/*
 * Holds the settings of a person-picker field: single or multiple choice, defaults, display type
 * and order, tree expansion depth, detail view, aggregation and organization-dimension options.
 * Values move in and out only through the getters and setters. setOpenLevels is the one setter
 * that alters its argument. isSingle, isDefault and enableAggregation start false, viewDataDetail
 * starts true and displayOrder starts as "order"; the remaining fields start null.
 */
package com.zalmevel.common.form.dto.field;

import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * 人员控件类型
 *
 */
@ApiModel("人员控件类型")
public class EmployeeFieldDto extends BaseRelateFieldDto{

    private static final long serialVersionUID = 1345406623831575530L;

    @ApiModelProperty("字段-是否单选")
    private Boolean isSingle = false;
    @ApiModelProperty("字段-是否开启默认值")
    private Boolean isDefault = false;
    /**
     * Boolean wrapper with no initializer, so getDefaultSuperior returns null until a setter call
     * stores a value.
     */
    @ElogTransform(name = "字段-是否是当前操作人的上级", ignore = true)
    private Boolean defaultSuperior;
    @ApiModelProperty("字段-多选显示方式")
    private String displayType;
    @ApiModelProperty("默认值扩展")
    private Map<String,Object> defaultExtend;
    @ApiModelProperty("字段-是否开启语音搜索")
    private Boolean enableVoiceSearch;

    /**
     * No initializer, so it is null until setOpenLevels is called. After that it holds only null,
     * -1 or a value from 0 to 20.
     */
    private Integer openLevels;

    /**
     * Defaults to the string "order". setDisplayOrder accepts any string or null without checking
     * it.
     */
    @ApiModelProperty("字段-多选内容显示顺序")
    private String displayOrder = "order";

    @ApiModelProperty("字段-是否开启显示详情")
    private Boolean viewDataDetail = true;

    @ApiModelProperty("字段-是否开启聚合")
    private Boolean enableAggregation = false;

    @ApiModelProperty("字段-是否展示组织维度")
    private Boolean showDimension;

    /**
     * List of ids stored by reference; nothing here checks that defaultVirtualOrganizationId
     * appears in it.
     */
    @ApiModelProperty("字段-组织id列表")
    private List<String> virtualOrganizationIds;

    @ApiModelProperty("字段-默认组织id")
    private String defaultVirtualOrganizationId;

    public Boolean getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(Boolean single) {
        isSingle = single;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public Map<String, Object> getDefaultExtend() {
        return defaultExtend;
    }

    public void setDefaultExtend(Map<String, Object> defaultExtend) {
        this.defaultExtend = defaultExtend;
    }

    public Boolean getDefaultSuperior() {
        return defaultSuperior;
    }

    /**
     * The parameter is named manager, but the value is written to defaultSuperior.
     */
    public void setDefaultSuperior(Boolean manager) {
        defaultSuperior = manager;
    }

    public Boolean getEnableVoiceSearch() {
        return enableVoiceSearch;
    }

    public void setEnableVoiceSearch(Boolean enableVoiceSearch) {
        this.enableVoiceSearch = enableVoiceSearch;
    }

    public Integer getOpenLevels() {
        return openLevels;
    }

    /**
     * Worked cases: 30 becomes 20 and -3 becomes 0, while -1 and null stay as passed. Values from
     * 0 to 20 are stored unchanged.
     */
    public void setOpenLevels(Integer openLevels) {
        // clamp to 0..20, -1 is kept as is
        if (openLevels != null && openLevels > 20) {
            openLevels = 20;
        } else if (openLevels != null && openLevels < 0  && openLevels != -1) {
            openLevels = 0;
        }
        this.openLevels = openLevels;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Boolean getViewDataDetail() {
        return viewDataDetail;
    }

    public void setViewDataDetail(Boolean viewDataDetail) {
        this.viewDataDetail = viewDataDetail;
    }

    /**
     * enableAggregation starts false, so this returns false on a new instance, and null only after
     * setEnableAggregation(null).
     */
    public Boolean getEnableAggregation() {
        return enableAggregation;
    }

    public void setEnableAggregation(Boolean enableAggregation) {
        this.enableAggregation = enableAggregation;
    }

    public Boolean getShowDimension() {
        return showDimension;
    }

    public void setShowDimension(Boolean showDimension) {
        this.showDimension = showDimension;
    }

    public List<String> getVirtualOrganizationIds() {
        return virtualOrganizationIds;
    }

    public void setVirtualOrganizationIds(List<String> virtualOrganizationIds) {
        this.virtualOrganizationIds = virtualOrganizationIds;
    }

    public String getDefaultVirtualOrganizationId() {
        return defaultVirtualOrganizationId;
    }

    public void setDefaultVirtualOrganizationId(String defaultVirtualOrganizationId) {
        this.defaultVirtualOrganizationId = defaultVirtualOrganizationId;
    }

}

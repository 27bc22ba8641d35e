/*
 * Configures a subcompany selection field as a RelateComponent. It covers single or multiple
 * choice, level display, the multi-select display style, a default-value extension, open levels
 * and virtual organizations. The fields isCurrentSubcompany and isCurrentSubCompany differ only in
 * letter case. Each of their setters writes both fields, so they stay equal whichever property
 * name a payload uses. getDisplayType, setDisplayType, getDefaultExtend and setDefaultExtend
 * override the parent and use this class's own fields.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * @description: 分部
 */
public class Subcompany extends RelateComponent {
    private static final long serialVersionUID = -5418352554218163660L;
    public Subcompany() {

    }

    /**
     * Chooses single or multiple selection through the parent's setter.
     */
    public Subcompany(boolean isSingle) {
        this.setIsSingle(isSingle);
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Subcompany;
    }

    /**
     * Changes only in step with isCurrentSubCompany, because each of their setters writes both
     * fields; both start false.
     */
    private Boolean isCurrentSubcompany = false;
    /**
     * A primitive flag, false by default; getIsReadonly exposes it as a primitive too.
     */
    private boolean isReadonly;

    @ApiModelProperty(value = "字段-部门层级")
    private String levels;
    @ApiModelProperty(value = "字段-多选显示方式")
    private String displayType = "space";

    @ApiModelProperty(value = "字段-是否是当前分部")
    private Boolean isCurrentSubCompany = false;
    private Boolean isCurrentDepartment = false;

    @ApiModelProperty(value = "默认值扩展")
    private Map<String, Object> defaultExtend;
    private Integer openLevels;
    private Boolean showDimension;
    private List<String> virtualOrganizationIds;
    private String defaultVirtualOrganizationId;

    public Boolean getIsCurrentSubcompany() {
        return isCurrentSubcompany;
    }

    /**
     * Writing both spellings keeps the pair equal, so either getter returns the same value
     * afterwards.
     */
    public void setIsCurrentSubcompany(Boolean isCurrentSubcompany) {
        this.isCurrentSubcompany = isCurrentSubcompany;
        this.isCurrentSubCompany = isCurrentSubcompany;
    }

    public boolean getIsReadonly() {
        return isReadonly;
    }

    public void setIsReadonly(boolean readonly) {
        isReadonly = readonly;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    @Override
    public String getDisplayType() {
        return displayType;
    }

    @Override
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public Boolean getIsCurrentSubCompany() {
        return isCurrentSubCompany;
    }

    /**
     * Mirrors setIsCurrentSubcompany: it updates both spellings together, and a null value is
     * copied into both.
     */
    public void setIsCurrentSubCompany(Boolean currentSubCompany) {
        isCurrentSubCompany = currentSubCompany;
        this.isCurrentSubcompany = currentSubCompany;
    }

    public Boolean getIsCurrentDepartment() {
        return isCurrentDepartment;
    }

    public void setIsCurrentDepartment(Boolean currentDepartment) {
        isCurrentDepartment = currentDepartment;
    }

    @Override
    public Map<String, Object> getDefaultExtend() {
        return defaultExtend;
    }

    @Override
    public void setDefaultExtend(Map<String, Object> defaultExtend) {
        this.defaultExtend = defaultExtend;
    }

    public Integer getOpenLevels() {
        return openLevels;
    }

    public void setOpenLevels(Integer openLevels) {
        this.openLevels = openLevels;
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

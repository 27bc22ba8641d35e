/*
 * Describes a form field whose component key is ComponentType.Department, as a serializable bean
 * of settings. getComponentKey fixes the key. Every other method only stores or returns one field,
 * with no checks, so null lists, maps and boxed flags pass through as given. The display type and
 * default-extension accessors override ones in RelateComponent, so code holding the parent type
 * reads this class's own fields and defaults.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * 类 -Department
 */
public class Department extends RelateComponent {
    private static final long serialVersionUID = -1362024253312295796L;

    /**
     * 默认显示 当前部门
     */
    private boolean isCurrentDepartment;

    /**
     * 是否只读
     */
    private boolean isReadonly;

    @ApiModelProperty("字段-部门层级")
    private String levels;

    /**
     * Starts as "space". Because getDisplayType is overridden to return this field, code using the
     * parent type also sees "space" until a setter changes it.
     */
    @ApiModelProperty("字段-多选显示方式")
    private String displayType = "space";

    /**
     * 部门展开默认展开级别
     */
    private Integer openLevels;

    /**
     * Starts as "order"; setDisplayOrder replaces it without a check, null included.
     */
    @ApiModelProperty("字段-多选内容显示顺序")
    private String displayOrder = "order";

    /**
     * 默认值扩展
     */
    @ApiModelProperty("默认值扩展")
    private Map<String, Object> defaultExtend;

    /**
     * 组织维度显示
     */
    private Boolean showDimension;

    /**
     * 显示组织维度,对应的组织内部维度id列表
     */
    private List<String> virtualOrganizationIds;

    /**
     * 默认组织字段值数据
     */
    private String defaultVirtualOrganizationId;

    public Department() {

    }

    /**
     * Only the single-select flag is set, through the inherited setter; every other field keeps
     * its declared default.
     */
    public Department(boolean isSingle) {
        this.setIsSingle(isSingle);
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Department;
    }

    /**
     * The getIs/setIs names make bean-based serializers such as Jackson name this property
     * isCurrentDepartment, not currentDepartment, so renaming the accessors renames the JSON key.
     */
    public boolean getIsCurrentDepartment() {
        return isCurrentDepartment;
    }

    public void setIsCurrentDepartment(boolean isCurrentDepartment) {
        this.isCurrentDepartment = isCurrentDepartment;
    }

    public boolean getIsReadonly() {
        return isReadonly;
    }

    public void setIsReadonly(boolean isReadonly) {
        this.isReadonly = isReadonly;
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

    @Override
    public Map<String, Object> getDefaultExtend() {
        return defaultExtend;
    }

    @Override
    public void setDefaultExtend(Map<String, Object> defaultExtend) {
        this.defaultExtend = defaultExtend;
    }

    /**
     * Boxed, so null stands for no level chosen; no default is filled in here.
     */
    public Integer getOpenLevels() {
        return openLevels;
    }

    public void setOpenLevels(Integer openLevels) {
        this.openLevels = openLevels;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Boolean getShowDimension() {
        return showDimension;
    }

    public void setShowDimension(Boolean showDimension) {
        this.showDimension = showDimension;
    }

    /**
     * Returns the stored list, not a copy, so changes the caller makes show up in this component.
     */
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

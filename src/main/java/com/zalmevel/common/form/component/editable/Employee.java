/*
 * Describes a form field whose component key is ComponentType.Employee as a serializable bean of
 * settings. Constructors can preset the required and single-select flags through inherited
 * setters. getComponentKey fixes the key, and every other method stores or returns one field
 * without checks or copies. The display type and default-extension accessors override those of
 * RelateComponent, so code using the parent type reads this class's fields and the "space"
 * default.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * 类 -Employee
 */
public class Employee extends RelateComponent {
    private static final long serialVersionUID = -92320846237536452L;

    /**
     * 默认显示 当前用户
     */
    private boolean isCurrentEmployee;

    /**
     * 是否只读
     */
    private boolean isReadonly;

    /**
     * Starts as "space", the same default as the department field.
     */
    @ApiModelProperty("字段-多选显示方式")
    private String displayType = "space";

    /**
     * 默认值扩展
     */
    @ApiModelProperty("默认值扩展")
    private Map<String, Object> defaultExtend;

    /**
     * 部门展开默认展开级别
     */
    private Integer openLevels;

    /**
     * Boxed with no default, so it reads null until set.
     */
    @ElogTransform(name = "字段-是否是当前操作人的上级",ignore = true)
    private Boolean defaultSuperior;

    /**
     * 部门后台级联范围数据
     */
    private List<Map<String, Object>> allList;

    /**
     * 部门前台级联范围数据
     */
    private List<Map<String, Object>> componentList;

    /**
     * Starts as "order"; enableAggregation below starts as false.
     */
    @ApiModelProperty("字段-多选内容显示顺序")
    private String displayOrder = "order";

    /**
     * 是否开启聚合 用于人员显示成员列表
     */
    @ApiModelProperty("字段-是否开启聚合")
    private Boolean enableAggregation=false;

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

    /**
     * Leaves all fields at their declared defaults.
     */
    public Employee() {

    }

    /**
     * Sets only the required flag; single-select keeps whatever default the parent gives it.
     */
    public Employee(boolean required) {
        this.setRequired(required);
    }

    /**
     * Sets both inherited flags in turn and leaves this class's own fields at their defaults.
     */
    public Employee(boolean required, boolean isSingle) {
        this.setRequired(required);
        this.setIsSingle(isSingle);
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Employee;
    }

    /**
     * The getIs/setIs names make Jackson expose the property as isCurrentEmployee rather than
     * currentEmployee, so renaming the accessors changes the JSON key.
     */
    public boolean getIsCurrentEmployee() {
        return isCurrentEmployee;
    }

    public void setIsCurrentEmployee(boolean isCurrentEmployee) {
        this.isCurrentEmployee = isCurrentEmployee;
    }

    public boolean getIsReadonly() {
        return isReadonly;
    }

    public void setIsReadonly(boolean isReadonly) {
        this.isReadonly = isReadonly;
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

    public Integer getOpenLevels() {
        return openLevels;
    }

    public void setOpenLevels(Integer openLevels) {
        this.openLevels = openLevels;
    }

    public Boolean getDefaultSuperior() {
        return defaultSuperior;
    }

    public void setDefaultSuperior(Boolean defaultSuperior) {
        this.defaultSuperior = defaultSuperior;
    }

    /**
     * Returns the stored list, not a copy, so edits by the caller change this component.
     */
    public List<Map<String, Object>> getAllList() {
        return allList;
    }

    public void setAllList(List<Map<String, Object>> allList) {
        this.allList = allList;
    }

    /**
     * Kept apart from allList; nothing here fills either list from the other.
     */
    public List<Map<String, Object>> getComponentList() {
        return componentList;
    }

    public void setComponentList(List<Map<String, Object>> componentList) {
        this.componentList = componentList;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * Boxed and starting as false; the setter can also make it null.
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

    /**
     * Returns the stored list itself, which is null until set.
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

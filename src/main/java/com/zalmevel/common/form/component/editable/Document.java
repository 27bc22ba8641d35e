/*
 * Describes a form field whose component key is ComponentType.Document as a serializable bean.
 * getComponentKey fixes the key, and the remaining methods only store or return one field each.
 * The display type accessors override those of RelateComponent, so the default "line" is what
 * callers see through the parent type.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * 类 - 关联文档字段
 */
public class Document extends RelateComponent {
    private static final long serialVersionUID = 5691298064634302788L;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Document;
    }

    /**
     * Starts as "line", unlike the "space" default of the department and employee fields.
     */
    private String displayType = "line";

    /**
     * 是否是新增
     */
    @ApiModelProperty("字段-是否是新增")
    private Boolean isAddForRelation = true;

    /**
     * 指定目录
     */
    @ApiModelProperty("字段-固定目录")
    private String fixedDirectory;

    /**
     * 新建方式设置
     */
    @ApiModelProperty("字段-新建方式设置")
    private Map<String, Object> addTypeConfig;

    @Override
    public String getDisplayType() {
        return displayType;
    }

    @Override
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public Boolean getIsAddForRelation() {
        return isAddForRelation;
    }

    /**
     * Assigns without this because the parameter name differs from the field; passing null
     * replaces the default true.
     */
    public void setIsAddForRelation(Boolean addForRelation) {
        isAddForRelation = addForRelation;
    }

    public String getFixedDirectory() {
        return fixedDirectory;
    }

    public void setFixedDirectory(String fixedDirectory) {
        this.fixedDirectory = fixedDirectory;
    }

    public Map<String, Object> getAddTypeConfig() {
        return addTypeConfig;
    }

    public void setAddTypeConfig(Map<String, Object> addTypeConfig) {
        this.addTypeConfig = addTypeConfig;
    }
}

/*
 * Holds the settings of a rich-text editor panel as a serializable bean. It reports
 * ComponentType.Editor as its key and keeps its own title along with toolbar, template, height and
 * feature settings behind plain getters and setters. No method here reads one setting to decide
 * another; each value is only stored and returned.
 */
package com.zalmevel.common.form.component.panel;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Panel;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

public class EditorComponent extends Panel {

    private static final long serialVersionUID = 5807226242453974630L;

    /**
     * Returns the same constant for every instance, whatever its field values.
     */
    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Editor;
    }

    /**
     * Backs the overridden getTitle and setTitle, so title reads and writes go through this field
     * rather than through Panel's accessors.
     */
    private String title;
    /**
     * Untyped list; its elements are stored and returned as given, with no conversion or check.
     */
    private List<Object> heightSettingValue;
    /**
     * Unlike the enable flags below, this field and saveAsDefaultValue have no initializer, so
     * they stay null until a setter runs.
     */
    private Boolean isDocProtected;
    /**
     * Each toolbar entry is a map from string keys to arbitrary values; the getter hands back this
     * same list, not a copy.
     */
    private List<Map<String,Object>> toolbarList;
    private List<Object> editorMapList;
    private List<Object> applyTemplateList;
    private Boolean saveAsDefaultValue;
    private String targetId;
    /**
     * Display defaults applied at construction: describeType starts as "tile" and describePosition
     * as "titleLeft" until a setter replaces them.
     */
    private String describeType = "tile";
    private String describePosition = "titleLeft";

    @ApiModelProperty("字段-是否开启评论")
    private Boolean enableComment = false;

    @ApiModelProperty(value = "字段-编辑器模板ID")
    private String editorId;

    @ApiModelProperty(value = "字段-启用导入" )
    private Boolean enableImport = false;

    @ApiModelProperty(value = "字段-启用导出")
    private Boolean enableExport= false;

    @ApiModelProperty(value = "字段-启用文档助手")
    private Boolean enableAI = false;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public List<Object> getHeightSettingValue() {
        return heightSettingValue;
    }

    public void setHeightSettingValue(List<Object> heightSettingValue) {
        this.heightSettingValue = heightSettingValue;
    }

    public Boolean getIsDocProtected() {
        return isDocProtected;
    }

    /**
     * The parameter drops the "is" prefix, but the value is stored in the isDocProtected field.
     */
    public void setIsDocProtected(Boolean docProtected) {
        isDocProtected = docProtected;
    }

    public List<Map<String,Object>> getToolbarList() {
        return toolbarList;
    }

    public void setToolbarList(List<Map<String,Object>> toolbarList) {
        this.toolbarList = toolbarList;
    }

    public List<Object> getEditorMapList() {
        return editorMapList;
    }

    public void setEditorMapList(List<Object> editorMapList) {
        this.editorMapList = editorMapList;
    }

    public List<Object> getApplyTemplateList() {
        return applyTemplateList;
    }

    public void setApplyTemplateList(List<Object> applyTemplateList) {
        this.applyTemplateList = applyTemplateList;
    }

    public Boolean getSaveAsDefaultValue() {
        return saveAsDefaultValue;
    }

    public void setSaveAsDefaultValue(Boolean saveAsDefaultValue) {
        this.saveAsDefaultValue = saveAsDefaultValue;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getDescribeType() {
        return describeType;
    }

    public void setDescribeType(String describeType) {
        this.describeType = describeType;
    }

    public String getDescribePosition() {
        return describePosition;
    }

    public void setDescribePosition(String describePosition) {
        this.describePosition = describePosition;
    }

    public Boolean getEnableComment() {
        return enableComment;
    }

    public void setEnableComment(Boolean enableComment) {
        this.enableComment = enableComment;
    }

    public String getEditorId() {
        return editorId;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public Boolean getEnableImport() {
        return enableImport;
    }

    public void setEnableImport(Boolean enableImport) {
        this.enableImport = enableImport;
    }

    public Boolean getEnableExport() {
        return enableExport;
    }

    public void setEnableExport(Boolean enableExport) {
        this.enableExport = enableExport;
    }

    public Boolean getEnableAI() {
        return enableAI;
    }

    public void setEnableAI(Boolean enableAI) {
        this.enableAI = enableAI;
    }
}

/*
 * Carries the settings of a template editor form control, extending the shared form field with a
 * title, height, toolbar, template and feature switches. It only stores values: each getter
 * returns exactly what the matching setter last stored, with no checks or copies, and the Swagger
 * annotations describe the fields for API documentation.
 */
package com.zalmevel.common.form.dto.field.panel;

import com.zalmevel.common.form.dto.field.FormFieldDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * @description 模板编辑器控件类型
 */
@ApiModel("模版编辑器控件类型")
public class EditorFieldDto extends FormFieldDto {

    private static final long serialVersionUID = -7929969082691203712L;

    /**
     * <p> 标题
     */
    @ApiModelProperty("字段-标题")
    private String title;
    /**
     * <p> 高度设置
     */
    @ApiModelProperty("字段-高度设置")
    private List<Object> heightSettingValue;

    /**
     * <p> 启用文档保护
     */
    @ApiModelProperty("字段-启用文档保护")
    private Boolean isDocProtected;

    /**
     * <p> 工具栏设置
     */
    @ApiModelProperty("字段-工具栏设置")
    private List<Map<String, Object>> toolbarList;

    /**
     * Unlike the annotated fields around them, this field and the next three have no
     * ApiModelProperty, so the Swagger model gives them no description.
     */
    private List<Object> editorIdList;

    private List<Object> applyTemplateList;

    /**
     * Boolean switches set to false at declaration start off on a new instance, but their setters
     * accept null, so code that unboxes a getter result must allow for null.
     */
    private Boolean saveAsDefaultValue = false;

    private String targetId;

    /**
     * <p> 启动评论
     */
    @ApiModelProperty("字段-是否开启评论")
    private Boolean enableComment = false;

    /**
     * <p> 编辑器模板ID
     */
    @ApiModelProperty("字段-编辑器模板ID")
    private String editorId;

    /**
     * <p> 启用导入
     */
    @ApiModelProperty("字段-启用导入")
    private Boolean enableImport = false;

    /**
     * <p> 启用导出
     */
    @ApiModelProperty("字段-启用导出")
    private Boolean enableExport = false;

    /**
     * <p> 启用文档助手
     */
    @ApiModelProperty("字段-启用文档助手")
    private Boolean enableAI = false;

    /**
     * Overrides the inherited title accessor so the value lives in this class's own title field,
     * and calls made through a FormFieldDto reference also end up here.
     */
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

    /**
     * isDocProtected has no initial value, so this returns null until the setter runs, unlike the
     * switches that start at false.
     */
    public Boolean getIsDocProtected() {
        return isDocProtected;
    }

    public void setIsDocProtected(Boolean docProtected) {
        isDocProtected = docProtected;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to the list or its
     * maps show up in this object.
     */
    public List<Map<String, Object>> getToolbarList() {
        return toolbarList;
    }

    public void setToolbarList(List<Map<String, Object>> toolbarList) {
        this.toolbarList = toolbarList;
    }

    public List<Object> getEditorIdList() {
        return editorIdList;
    }

    public void setEditorIdList(List<Object> editorIdList) {
        this.editorIdList = editorIdList;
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

    /**
     * Stores whatever is passed, null included, replacing the false the field starts with.
     */
    public void setEnableAI(Boolean enableAI) {
        this.enableAI = enableAI;
    }
}
